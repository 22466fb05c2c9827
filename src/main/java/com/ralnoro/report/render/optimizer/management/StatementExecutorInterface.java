package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.session.SessionContextInterface;

import java.util.Collection;
import java.util.List;

/**
 * Runs the statements that manage the query cache tables on the server.
 */
public interface StatementExecutorInterface
{
  /**
   * Deletes the named tables of a libref.
   */
  void deleteTables( SessionContextInterface sessionContext, String sasLibref, Collection sasTablenames )
    throws StatementExecutionException;

  /**
   * Deletes the given tables, then the tables older than maxAge minutes that are not saved.
   */
  void deleteTablesAndCleanAgedTables( SessionContextInterface sessionContext, String sasLibref,
                                       List tablesToDelete, List tablesToSave, int maxAge )
    throws StatementExecutionException;

  /**
   * Checks that the libref is assigned on the server and that a table can be made in it.
   */
  void testConnection( SessionContextInterface sessionContext, String libref, String sasTablename )
    throws ServerConnectionException;
}
