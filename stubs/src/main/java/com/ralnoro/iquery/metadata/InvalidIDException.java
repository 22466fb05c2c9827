/* Stand-in for the intelligent query engine: an unknown data item id. */
package com.ralnoro.iquery.metadata;

/**
 * Thrown (unchecked) when an id names no data item of a query.
 */
public class InvalidIDException extends RuntimeException
{
	/**
	 * @param message the message.
	 */
	public InvalidIDException(String message)
	{
		super(message);
	}
}
