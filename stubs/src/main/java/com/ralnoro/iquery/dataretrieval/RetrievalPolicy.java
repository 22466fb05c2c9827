/* Stand-in for the intelligent query engine: a connector's retrieval policy. */
package com.ralnoro.iquery.dataretrieval;

/**
 * How a connector retrieves results.
 */
public class RetrievalPolicy
{
	/** The connection settings. */
	private final ConnectionConfiguration _connectionConfiguration = new ConnectionConfiguration();

	/** @return the connection settings. */
	public ConnectionConfiguration getConnectionConfiguration()
	{
		return _connectionConfiguration;
	}
}
