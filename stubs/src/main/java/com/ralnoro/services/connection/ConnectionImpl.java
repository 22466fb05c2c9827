/* Stand-in for the platform's connection service: a connection held in memory. */
package com.ralnoro.services.connection;

/**
 * A connection to one server object.
 */
public class ConnectionImpl implements ConnectionInterface
{
	/** The server object, null once closed. */
	private org.omg.CORBA.Object _object;

	/** @param object the server object. */
	public ConnectionImpl(org.omg.CORBA.Object object)
	{
		_object = object;
	}

	/** @return the server object, or null once closed. */
	public synchronized org.omg.CORBA.Object getObject()
	{
		return _object;
	}

	/** Closes the connection: the server object is let go. */
	public synchronized void close()
	{
		_object = null;
	}
}
