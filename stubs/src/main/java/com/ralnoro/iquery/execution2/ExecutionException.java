/* Stand-in for the intelligent query engine: a query execution failure. */
package com.ralnoro.iquery.execution2;

/**
 * Thrown when a query cannot be executed.
 */
public class ExecutionException extends Exception
{
	/**
	 * @param message the message.
	 */
	public ExecutionException(String message)
	{
		super(message);
	}
}
