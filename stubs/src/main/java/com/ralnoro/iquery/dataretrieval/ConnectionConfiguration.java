/* Stand-in for the intelligent query engine: a connector's connection settings. */
package com.ralnoro.iquery.dataretrieval;

/**
 * Connection settings.
 */
public class ConnectionConfiguration
{
	/** The connection lifetime. */
	private int _connectionLifetime;

	/** @param connectionLifetime the connection lifetime. */
	public void setConnectionLifetime(int connectionLifetime)
	{
		_connectionLifetime = connectionLifetime;
	}

	/** @return the connection lifetime. */
	public int getConnectionLifetime()
	{
		return _connectionLifetime;
	}
}
