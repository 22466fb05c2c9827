/* Stand-in for the intelligent query engine: its general query failure. */
package com.ralnoro.iquery.intelligentquery;

/**
 * Thrown when a query cannot be generated or run.
 */
public class IntelligentQueryException extends Exception
{
	/**
	 * @param cause the underlying exception.
	 * @param message the message.
	 */
	public IntelligentQueryException(Throwable cause, String message)
	{
		super(message, cause);
	}

	/**
	 * @param message the message.
	 */
	public IntelligentQueryException(String message)
	{
		super(message);
	}
}
