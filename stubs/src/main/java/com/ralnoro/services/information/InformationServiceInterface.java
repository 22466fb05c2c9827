/* Stand-in for the platform's information service: searches the metadata server. */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContext;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Searches metadata.
 */
public interface InformationServiceInterface
{
	/**
	 * @return the metadata objects that the filter accepts.
	 * @throws ServiceException if the search fails.
	 * @throws RemoteException if the service cannot be reached.
	 */
	List search(UserContext userContext, Filter filter) throws ServiceException, RemoteException;
}
