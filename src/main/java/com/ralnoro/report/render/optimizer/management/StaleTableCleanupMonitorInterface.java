package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.session.SessionContextInterface;

/**
 * Decides when a table delete should also clean up the aged tables.
 */
public interface StaleTableCleanupMonitorInterface
{
  /**
   * @return true when a cleanup is due; the answer clears it
   */
  boolean isCleanupNecessary( SessionContextInterface sessionContext );

  /**
   * Makes a cleanup due.
   */
  void forceCleanup( SessionContextInterface sessionContext );
}
