package com.ralnoro.report.render.optimizer.management;

/**
 * Thrown when the server or its library cannot be reached or used.
 */
public class ServerConnectionException extends ManagementException
{
  /**
   * @param cause the underlying exception
   * @param message the message
   */
  public ServerConnectionException( Throwable cause, String message )
  {
    super( cause, message );
  }

  /**
   * @param message the message
   */
  public ServerConnectionException( String message )
  {
    super( null, message );
  }
}
