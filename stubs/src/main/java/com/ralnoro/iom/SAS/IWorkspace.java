/* Stand-in for the SAS Workspace Server's IOM interface. */
package com.ralnoro.iom.SAS;

/**
 * A workspace of a SAS Workspace Server.
 */
public interface IWorkspace extends org.omg.CORBA.Object
{
	/** @return the name of the workspace's server. */
	String getServerName();
}
