package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.session.SessionContextInterface;

/**
 * The monitor used when user stale checks are off: a cleanup is never due.
 */
public final class NullStaleTableCleanupMonitor implements StaleTableCleanupMonitorInterface
{
  /**
   * @return false: a cleanup is never due
   */
  public boolean isCleanupNecessary( SessionContextInterface sessionContext )
  {
    return false;
  }

  /**
   * Ignored: the stale table timer task does the cleanup.
   */
  public void forceCleanup( SessionContextInterface sessionContext )
  {
    // cleanups are left to the stale table timer task
  }
}
