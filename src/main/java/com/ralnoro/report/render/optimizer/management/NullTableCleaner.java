package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.session.SessionContextInterface;

/**
 * The cleaner used with the SAS work library, which the server clears itself when the session
 * ends: every request is ignored.
 */
public final class NullTableCleaner implements TableCleanerInterface
{
  /**
   * Ignored: no statements are run.
   */
  public void setStatementExecutor( StatementExecutorInterface sasStatementExecutor )
  {
    // nothing runs statements here
  }

  /**
   * Ignored: no tables are tracked.
   */
  public void registerTable( String sasTableName )
  {
    // work tables go with the session
  }

  /**
   * Ignored: the work library has no stale tables to keep track of.
   */
  public void deleteStaleTables( SessionContextInterface sessionContext )
  {
    // work tables go with the session
  }

  /**
   * Ignored: the work library is cleared with the session.
   */
  public void deleteActiveAndInactiveTables( SessionContextInterface sessionContext )
  {
    // work tables go with the session
  }

  /**
   * Ignored: the work library is cleared with the session.
   */
  public void deleteTable( SessionContextInterface sessionContext, String sasTablename )
  {
    // work tables go with the session
  }
}
