package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.text.MessageFormat;

/**
 * A connection to a server, made through the session's services and kept until closed.
 */
public abstract class ServerConnection
{
  /**
   * The connection to the server, null until made or once closed.
   */
  private ConnectionInterface _connection = null;

  /**
   * Connects to the named server and keeps the connection.
   *
   * @return the connection
   * @throws ServerConnectionException if the services cannot connect
   */
  protected ConnectionInterface getSASConnection( String serverName, SessionContextInterface sessionContext )
    throws ServerConnectionException
  {
    try
    {
      _connection = sessionContext.getUserContext().getConnection( serverName );
    }
    catch (ServiceException e)
    {
      throw new ServerConnectionException( e, MessageFormat.format( RB.getStringResource( "ServerConnection.getSASConnection.ServerConnectionException.fmt.txt" ), serverName ) );
    }
    return _connection;
  }

  /**
   * Closes the kept connection.
   */
  public void close()
  {
    if (_connection != null)
    {
      _connection.close();
      _connection = null;
    }
  }
}
