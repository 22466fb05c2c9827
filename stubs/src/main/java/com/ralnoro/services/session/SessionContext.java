/* Stand-in for the platform's session service: a session held in memory. */
package com.ralnoro.services.session;

import com.ralnoro.services.user.UserContext;

import java.util.HashMap;
import java.util.Map;

/**
 * A session of one user, with its attributes in memory.
 */
public class SessionContext implements SessionContextInterface
{
	/** The user of the session. */
	private final UserContext _userContext;

	/** The session's attributes by name. */
	private final Map _attributes = new HashMap();

	/**
	 * @param userContext the user of the session.
	 */
	public SessionContext(UserContext userContext)
	{
		_userContext = userContext;
	}

	/** @return the user of the session. */
	public UserContext getUserContext()
	{
		return _userContext;
	}

	/** Stores a value in the session. */
	public synchronized void setAttribute(String name, Object value)
	{
		_attributes.put(name, value);
	}
}
