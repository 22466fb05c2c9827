package com.ralnoro.report.render.optimizer.management;

/**
 * Generates the host name part of the table names made on this node.
 */
public interface HostNameGenerator
{
  /**
   * @return the host name of the local node, as it goes into a table name
   */
  String getHostName();

  /**
   * @param hostNameResolver the component that resolves the local machine's name
   */
  void setHostNameResolver( HostNameResolver hostNameResolver );

  /**
   * @return the component that resolves the local machine's name
   */
  HostNameResolver getHostNameResolver();
}
