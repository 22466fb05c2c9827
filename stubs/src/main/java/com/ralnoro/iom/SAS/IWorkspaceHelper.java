/* Stand-in for the SAS Workspace Server's IOM helper. */
package com.ralnoro.iom.SAS;

import org.omg.CORBA.BAD_PARAM;

/**
 * Narrows server objects to workspaces.
 */
public final class IWorkspaceHelper
{
	/**
	 * @return the object as a workspace.
	 * @throws BAD_PARAM if the object is not a workspace.
	 */
	public static IWorkspace narrow(org.omg.CORBA.Object object)
	{
		if (object instanceof IWorkspace)
		{
			return (IWorkspace) object;
		}
		throw new BAD_PARAM("Not a workspace: " + object);
	}
}
