/* Stand-in for the platform's services: their failure. */
package com.ralnoro.services;

/**
 * Thrown when a platform service cannot do what was asked.
 */
public class ServiceException extends Exception
{
	/**
	 * @param message the message.
	 */
	public ServiceException(String message)
	{
		super(message);
	}
}
