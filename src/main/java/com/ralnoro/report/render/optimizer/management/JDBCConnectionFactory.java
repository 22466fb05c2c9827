package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.session.SessionContextInterface;

/**
 * Opens JDBC connections to a workspace server.
 */
public interface JDBCConnectionFactory
{
  /**
   * @return a new connection to the named server
   * @throws ServerConnectionException if the connection cannot be made
   */
  JDBCConnectionInterface getConnection( String serverName, SessionContextInterface sessionContext )
    throws ServerConnectionException;
}
