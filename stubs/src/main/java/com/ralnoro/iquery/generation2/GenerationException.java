/* Stand-in for the intelligent query engine: a query generation failure. */
package com.ralnoro.iquery.generation2;

/**
 * Thrown when a query cannot be generated.
 */
public class GenerationException extends Exception
{
	/**
	 * @param message the message.
	 */
	public GenerationException(String message)
	{
		super(message);
	}
}
