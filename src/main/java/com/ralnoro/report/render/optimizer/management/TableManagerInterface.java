package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.Collection;

/**
 * The query cache table manager, as callers reach it through {@link TableManager#getInstance()}.
 */
public interface TableManagerInterface extends DeleteStaleTableRecieverInterface
{
  /**
   * @return the libref of the named metadata library, or "" when it is not found
   */
  String getLibrefFromLibraryName( SessionContextInterface context, String libraryName )
    throws ServiceException, RemoteException;

  /**
   * @return the configured library name
   */
  String getLibraryName();

  /**
   * @return the libref of the configured library
   */
  String getLibref();

  /**
   * @return the table cleaner in use
   */
  TableCleanerInterface getTableCleaner();

  /**
   * @param sasStatementExecutor the executor of the table statements
   */
  void setStatementExecutor( StatementExecutorInterface sasStatementExecutor );

  /**
   * @return the executor of the table statements
   */
  StatementExecutorInterface getStatementExecutor();

  /**
   * Deletes the named tables and forgets them.
   */
  void deregisterTables( SessionContextInterface sessionContext, Collection sasTableNames )
    throws ManagementException;

  /**
   * Deletes the named table and forgets it.
   */
  void deregisterTable( SessionContextInterface sessionContext, String sasTableName )
    throws ManagementException;

  /**
   * @return a new unique table name, registered as active
   */
  String generateTableName();

  /**
   * Deletes every active table.
   */
  void deleteActiveAndInactiveTables( SessionContextInterface sessionContext ) throws ManagementException;

  /**
   * Deletes the active tables and stops the stale table checks.
   */
  void close( SessionContextInterface sessionContext ) throws ManagementException;

  /**
   * @return true once closed
   */
  boolean isClosed();

  /**
   * @param hostNameGenerator the generator of the host part of new table names
   */
  void setHostNameGenerator( HostNameGenerator hostNameGenerator );
}
