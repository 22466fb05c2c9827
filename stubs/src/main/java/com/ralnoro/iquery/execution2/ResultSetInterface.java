/* Stand-in for the intelligent query engine: a query's result. */
package com.ralnoro.iquery.execution2;

/**
 * The result of one query run by a connector.
 */
public interface ResultSetInterface
{
	/** @return the id of the query answered. */
	String getQueryID();

	/** @return the SQL text of the query as it stood when run. */
	String getQuery();

	/** @return true once the result is closed. */
	boolean isClosed();
}
