/* Stand-in for the intelligent query engine: its metadata failure. */
package com.ralnoro.iquery.metadata;

/**
 * Thrown when query metadata is missing or wrong.
 */
public class MetadataException extends Exception
{
	/**
	 * @param cause the underlying exception.
	 * @param message the message.
	 */
	public MetadataException(Throwable cause, String message)
	{
		super(message, cause);
	}

	/**
	 * @param message the message.
	 */
	public MetadataException(String message)
	{
		super(message);
	}
}
