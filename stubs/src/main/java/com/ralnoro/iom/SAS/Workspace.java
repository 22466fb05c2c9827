/* Stand-in for a SAS Workspace Server's workspace object reached over IOM. */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.portable.ObjectImpl;

/**
 * A workspace of a named server.
 */
public class Workspace extends ObjectImpl implements IWorkspace
{
	/** The repository ids of the object's interfaces. */
	private static final String[] IDS = { "IDL:com/ralnoro/iom/SAS/IWorkspace:1.0" };

	/** The name of the server. */
	private final String _serverName;

	/** @param serverName the name of the server. */
	public Workspace(String serverName)
	{
		_serverName = serverName;
	}

	/** @return the name of the server. */
	public String getServerName()
	{
		return _serverName;
	}

	/** @return the repository ids of the object's interfaces. */
	public String[] _ids()
	{
		return (String[]) IDS.clone();
	}
}
