/* Stand-in for the platform's user service: a user's services and server connections. */
package com.ralnoro.services.user;

import com.ralnoro.iom.SAS.Workspace;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.ConnectionImpl;
import com.ralnoro.services.information.InformationService;
import com.ralnoro.services.information.InformationServiceInterface;

/**
 * A user of the platform.
 */
public class UserContext
{
	/** The information service shared by all users. */
	private static final InformationServiceInterface _informationService = new InformationService();

	/** @return the information service. */
	public static InformationServiceInterface getInformationService()
	{
		return _informationService;
	}

	/**
	 * Connects to a workspace server.
	 *
	 * @param serverName the name of the server.
	 * @return a new connection to the server's workspace.
	 * @throws ServiceException if the server cannot be connected to.
	 */
	public ConnectionInterface getConnection(String serverName) throws ServiceException
	{
		return new ConnectionImpl(new Workspace(serverName));
	}
}
