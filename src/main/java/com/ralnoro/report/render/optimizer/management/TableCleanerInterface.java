package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.session.SessionContextInterface;

/**
 * Cleans up the library that holds the query cache tables.
 */
public interface TableCleanerInterface
{
  /**
   * @param sasStatementExecutor the executor of the table statements
   */
  void setStatementExecutor( StatementExecutorInterface sasStatementExecutor );

  /**
   * Records a table as active.
   */
  void registerTable( String sasTableName );

  /**
   * Deletes the aged tables that are not active.
   */
  void deleteStaleTables( SessionContextInterface sessionContext ) throws ManagementException;

  /**
   * Deletes the active tables and forgets them.
   */
  void deleteActiveAndInactiveTables( SessionContextInterface sessionContext ) throws ManagementException;

  /**
   * Deletes a table and forgets it.
   */
  void deleteTable( SessionContextInterface sessionContext, String sasTablename ) throws ManagementException;
}
