/* Stand-in for the platform's connection service: a connection to a server object. */
package com.ralnoro.services.connection;

/**
 * A connection to a server object.
 */
public interface ConnectionInterface
{
	/** @return the server object, or null once closed. */
	org.omg.CORBA.Object getObject();

	/** Closes the connection. */
	void close();
}
