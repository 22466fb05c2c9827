package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.session.SessionContextInterface;

/**
 * Opens a {@link JDBCConnection} for each request.
 */
public final class JDBCConnectionFactoryImpl implements JDBCConnectionFactory
{
  /**
   * @return a new connection to the named server
   * @throws ServerConnectionException if the connection cannot be made
   */
  public JDBCConnectionInterface getConnection( String serverName, SessionContextInterface sessionContext )
    throws ServerConnectionException
  {
    return new JDBCConnection( serverName, sessionContext );
  }
}
