package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.session.SessionContextInterface;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Makes a cleanup due at a fixed interval, and whenever one is forced.
 */
public final class StaleTableCleanupMonitor implements StaleTableCleanupMonitorInterface
{
  /**
   * True while a cleanup is due.
   */
  private boolean _cleanupDue = false;

  /**
   * Schedules the task that makes a cleanup due every delay.
   *
   * @param timer the timer that runs the task
   * @param delayMillis the interval in milliseconds
   */
  public StaleTableCleanupMonitor( Timer timer, long delayMillis )
  {
    timer.schedule( new TimerTask()
    {
      /**
       * Makes a cleanup due.
       */
      @Override
      public void run()
      {
        forceCleanup( null );
      }
    }, delayMillis, delayMillis );
  }

  /**
   * @return true when a cleanup is due; the answer clears it
   */
  public synchronized boolean isCleanupNecessary( SessionContextInterface sessionContext )
  {
    boolean cleanupDue = _cleanupDue;
    _cleanupDue = false;
    return cleanupDue;
  }

  /**
   * Makes a cleanup due.
   */
  public synchronized void forceCleanup( SessionContextInterface sessionContext )
  {
    _cleanupDue = true;
  }
}
