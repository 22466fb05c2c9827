package com.ralnoro.report.render.optimizer.management;

/**
 * Receives the periodic request to delete stale tables.
 */
public interface DeleteStaleTableRecieverInterface
{
  /**
   * Deletes the stale tables.
   */
  void deleteStaleTables();
}
