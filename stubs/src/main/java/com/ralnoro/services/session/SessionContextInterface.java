/* Stand-in for the platform's session service: the context of a user's session. */
package com.ralnoro.services.session;

import com.ralnoro.services.user.UserContext;

import java.rmi.RemoteException;

/**
 * The context of a user's session.
 */
public interface SessionContextInterface
{
	/** @return the user of the session. */
	UserContext getUserContext();

	/**
	 * Stores a value in the session.
	 *
	 * @throws RemoteException if the session cannot be reached.
	 */
	void setAttribute(String name, Object value) throws RemoteException;
}
