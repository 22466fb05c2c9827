/* Stand-in for the intelligent query engine: its data retrieval failure. */
package com.ralnoro.iquery.dataretrieval;

import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;

/**
 * Thrown when a result cannot be retrieved or closed.
 */
public class DataRetrievalException extends IntelligentQueryException
{
	/**
	 * @param cause the underlying exception.
	 * @param message the message.
	 */
	public DataRetrievalException(Throwable cause, String message)
	{
		super(cause, message);
	}

	/**
	 * @param message the message.
	 */
	public DataRetrievalException(String message)
	{
		super(message);
	}
}
