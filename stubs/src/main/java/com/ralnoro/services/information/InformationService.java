/* Stand-in for the platform's information service and the metadata server behind it: objects registered in memory. */
package com.ralnoro.services.information;

import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.user.UserContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Searches the metadata objects registered with {@link #register(MetadataInterface)}.
 */
public class InformationService implements InformationServiceInterface
{
	/** The registered metadata objects. */
	private static final List _registry = new ArrayList();

	/** Registers a metadata object. */
	public static synchronized void register(MetadataInterface metadataObject)
	{
		_registry.add(metadataObject);
	}

	/**
	 * @return the registered objects whose Name equals the filter's value; the objects carry no
	 *         other attribute.
	 */
	public List search(UserContext userContext, Filter filter)
	{
		List found = new ArrayList();
		synchronized (InformationService.class)
		{
			Iterator i = _registry.iterator();
			while (i.hasNext())
			{
				MetadataInterface metadataObject = (MetadataInterface) i.next();
				if ("Name".equals(filter.getAttribute()) && metadataObject.getName().equals(filter.getValue()))
				{
					found.add(metadataObject);
				}
			}
		}
		return found;
	}
}
