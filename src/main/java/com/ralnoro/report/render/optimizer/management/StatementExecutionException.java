package com.ralnoro.report.render.optimizer.management;

/**
 * Thrown when a table management statement cannot be built or run.
 */
public class StatementExecutionException extends ManagementException
{
  /**
   * @param cause the underlying exception
   * @param message the message
   */
  public StatementExecutionException( Throwable cause, String message )
  {
    super( cause, message );
  }

  /**
   * @param message the message
   */
  public StatementExecutionException( String message )
  {
    super( null, message );
  }
}
