package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.report.render.ReportRenderException;

/**
 * Thrown when the query cache tables cannot be managed.
 */
public class ManagementException extends ReportRenderException
{
  /**
   * @param cause the underlying exception
   * @param message the message
   */
  public ManagementException( Throwable cause, String message )
  {
    super( cause, message );
  }
}
