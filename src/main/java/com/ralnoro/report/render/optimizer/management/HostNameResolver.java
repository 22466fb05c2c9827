package com.ralnoro.report.render.optimizer.management;

import java.net.UnknownHostException;

/**
 * Resolves the name of the local machine.
 */
public interface HostNameResolver
{
  /**
   * @return the host name of the local machine
   * @throws UnknownHostException if the name cannot be resolved
   */
  String getHostName() throws UnknownHostException;
}
