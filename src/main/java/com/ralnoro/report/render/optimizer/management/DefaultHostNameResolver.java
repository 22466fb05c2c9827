package com.ralnoro.report.render.optimizer.management;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Resolves the fully qualified name of the local host.
 */
public class DefaultHostNameResolver implements HostNameResolver
{
  /**
   * @return the fully qualified name of the local host
   * @throws UnknownHostException if the local host cannot be resolved
   */
  public String getHostName() throws UnknownHostException
  {
    return InetAddress.getLocalHost().getCanonicalHostName();
  }
}
