package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is responsible for managing all aspects of cleaning up the SAS
 * Library associated with the Libref used by the SAS Optimizer.
 * The cleaner maintains a list of known active tables and table aging rules to
 * direct its activities.
 */
public final class TableCleaner
  implements TableCleanerInterface
{
  /**
   * The implementation to use to execute statements.
   */
  private StatementExecutorInterface _sasStatementExecutor = null;

  /**
   * The Libref where the cache data locates.
   */
  private String _libref = null;

  /**
   * The aging threshold value.
   */
  private int _agingThreshold = 0;

  /**
   * A collection of table names that are active.
   */
  private List<String> _activeTables = new ArrayList<String>();
  
/**
 * Decides on each single-table delete whether to escalate to the full aged-table cleanup. It is
 * also told to force a cleanup after a failure.
 */
private StaleTableCleanupMonitorInterface _staleTableCleanupMonitor;

  /**
   * Set the implementation to use for executing statements.
   *
   * @param sasStatementExecutor The implementation to use
   */
  public void setStatementExecutor( StatementExecutorInterface sasStatementExecutor )
  {
    _sasStatementExecutor = sasStatementExecutor;
  }

  /**
   * Get the implementation being used for executing statements.
   *
   * @return The implementation being used
   */
  private StatementExecutorInterface getStatementExecutor()
  {
    return _sasStatementExecutor;
  }

  /**
   * Set the Libref to use.
   *
   * @param libref The Libref to use
   */
  private void setLibref( String libref )
  {
    _libref = libref;
  }

  /**
   * Get the Libref in use.
   *
   * @return The Libref in use
   */
  private String getLibref()
  {
    return _libref;
  }

  /**
   * Set the aging threshold
   *
   * @param agingThreshold The aging threshold to use
   */
  private void setAgingThreshold( int agingThreshold )
  {
    _agingThreshold = agingThreshold;
  }

  /**
   * Get the aging threshold being used.
   *
   * @return The aging threshold in use
   */
  private int getAgingThreshold()
  {
    return _agingThreshold;
  }

  /**
   * Construct a table cleaner.
   *
   * @param sasStatementExecutor The implementation to use for executing statements
   * @param libref The Libref to clean
   * @param agingThreshold The aging threshold
   * @param monitor The monitor deciding when a full cleanup is necessary
   */
  public TableCleaner( StatementExecutorInterface sasStatementExecutor, String libref, int agingThreshold, StaleTableCleanupMonitorInterface monitor )
  {
    //initialize instance data
    setStatementExecutor( sasStatementExecutor );
    setLibref( libref );
    setAgingThreshold( agingThreshold );
    _staleTableCleanupMonitor = monitor;
  }

  /**
   * Add the name of a table that is in use to the active tables list.
   *
   * @param sasTableName The name of the SAS table that is active
   */
  public void registerTable( String sasTableName )
  {
    // Duplicates are kept. deleteTable removes only the first occurrence, so a name registered
    // twice stays in the active list after one deleteTable.
    _activeTables.add( sasTableName );
  }

  /**
   * Clean up stale tables from the Library associated with the libref.
   *
   * @param sessionContext The session context for obtaining a connection
   * @throws ManagementException If an error occurs deleting the stale tables
   */
  public void deleteStaleTables( SessionContextInterface sessionContext ) throws ManagementException
  {
    logDebug( RB.getStringResource( "TableCleaner.deleteStaleTables.logging.txt" ) );
    // Nothing is deleted by name on this path; only aged tables missing from _activeTables are
    // removed.
    List<String> tableDeleteList = new ArrayList<String>();
    try
    {
      // _activeTables is passed as the save list, so every registered table is protected from
      // aging here.
      getStatementExecutor().deleteTablesAndCleanAgedTables( sessionContext, getLibref(),
                                                             tableDeleteList, _activeTables,
                                                             getAgingThreshold() );
    }
    catch (StatementExecutionException e)
    {
      throw new ManagementException( e, RB.getStringResource( "TableCleaner.optimizer.deleteStaleTables.getLibnameContents.ManagementException.txt" ) );
    }
  }

  private void logDebug( String message )
  {
    RendererLogger.debug( message, getClass() );
  }

  /**
   * Delete all active tables and reset the active tables list such that it is
   * empty.
   *
   * @param sessionContext The session context for obtaining a connection
   * @throws ManagementException If an error occurs deleting the active tables
   */
  public void deleteActiveAndInactiveTables( SessionContextInterface sessionContext ) throws ManagementException
  {
    //delete all currently active tables
    Iterator<String> i = _activeTables.iterator();
    // Each deleteTableNow catches its own delete failures and forces a cleanup, so one failed
    // table does not stop the loop, and the list is cleared afterwards regardless.
    while (i.hasNext())
    {
      String sasTablename = i.next();
      // During the loop the whole active list, including names not yet deleted, still serves as
      // the save list if a full cleanup runs.
      deleteTableNow( sessionContext, sasTablename );
    }
    //clear the list of active tables
    _activeTables.clear();
  }

  /**
   * Removes the table from the active tables list and deletes it from the database.
   * @param sasTablename given cache table
   */
  public void deleteTable( SessionContextInterface sessionContext, String sasTablename ) throws ManagementException
  {
    // Remove from the registered table list
    _activeTables.remove( sasTablename );
    // delete from database
    deleteTableNow( sessionContext, sasTablename );
  }

  /**
   * deleteTable removes the name from _activeTables before calling this. If the delete fails, the
   * name is no longer protected, so a later aged cleanup can remove the table.
   */
  private void deleteTableNow( SessionContextInterface sessionContext, String sasTablename )
    throws ManagementException
  {
    // Single-element list because both executor calls take a collection of names.
    List<String> tableList = new ArrayList<String>();
    tableList.add( sasTablename );
    try
    {
      // When the monitor asks for it, the table is deleted as part of a full aged cleanup on the
      // same connection; otherwise only this one table is deleted.
      if ( _staleTableCleanupMonitor.isCleanupNecessary( sessionContext ) )
      {
      	getStatementExecutor().deleteTablesAndCleanAgedTables( sessionContext, getLibref(), tableList, _activeTables, getAgingThreshold() );
      }
      else
      {
      	getStatementExecutor().deleteTables( sessionContext, getLibref(), tableList );
      }
    	  
    }
    catch (StatementExecutionException see)
    {
      // Don't let the exception propagate - log it and force the full cleanup
      RendererLogger.warn( Thread.currentThread().getName() + ": Failed to delete query cache table: " + sasTablename + " due to exception:" + see.getMessage() );
      // The failure is not thrown, so callers carry on. The monitor is told to force a cleanup
      // instead.
      _staleTableCleanupMonitor.forceCleanup( sessionContext );
    }
    catch (IllegalStateException e)
    {
      // Handled the same way as a statement failure: logged, not thrown, and a cleanup is forced.
      RendererLogger.warn( Thread.currentThread().getName() + ": IllegalStateException while deleting stale tables", e );
      _staleTableCleanupMonitor.forceCleanup( sessionContext );
    }
  }

}
