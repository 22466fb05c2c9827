package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.services.session.SessionContextInterface;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * StatementExecutor
 * This class is responsible for executing the SAS statements
 * used to manage the query cache tables.
 * It uses a SAS JDBC connection to a SAS Workspace Server to execute statements.
 */
public final class StatementExecutor
  implements StatementExecutorInterface
{
  /**
   * Token names passed to StatementTemplate.set. The same keys are used for every template filled
   * in this class.
   */
  private static final String LIBREF = "libref";
  private static final String HOSTNAME = "hostName";
  private static final String SASTABLENAME = "sasTablename";
  private final String _sasWorkspaceServerName;	           //reference to the workspace server
  private final JDBCConnectionFactory _jdbcConnectionFactory;         //factory for JDBC connections
  private final StatementTemplateManager _statementTemplateManager; //template manager for building statements
  /**
   * Not final because it is assigned through setHostNameGenerator. It must be non-null before
   * getLibrefContents runs with a non-empty libref.
   */
  private HostNameGenerator _hostNameGenerator = null;    //component for generating a hostname for the machine of the local node

  /**Constructor.
   * @param sasWorkspaceServerName name of the workspace server to connect to
   * @param connectionFactory      factory for obtaining JDBC connections
   * @param hostNameGenerator      component for generating the local hostname
   * @see StatementExecutorInterface
   */
  public StatementExecutor( String sasWorkspaceServerName,
                            JDBCConnectionFactory connectionFactory,
                            HostNameGenerator hostNameGenerator )
  {
    //save connection and configuration information
    _sasWorkspaceServerName = sasWorkspaceServerName;
    _jdbcConnectionFactory = connectionFactory;
    //setup the hostname generator for later use
    setHostNameGenerator( hostNameGenerator );
    //create the statement template manager for subsequent use
    _statementTemplateManager = new StatementTemplateManager();
  }

  /**
   * Method that deletes tables.
   *
   * @param sessionContext the session context
   * @param sasLibref the SAS Libref which identifies where the table resides
   * @param sasTablenames the SAS Table name collection to delete
   * @throws StatementExecutionException When deletion fails for whatever reason.
   */
  public void deleteTables( SessionContextInterface sessionContext,
                            String sasLibref, Collection sasTablenames )
    throws StatementExecutionException
  {
    //if no table names, no need to connect and do anything
    if (!sasTablenames.isEmpty())
    {
      //otherwise, create connection and do work
      JDBCConnectionInterface connection = null;
      // One connection serves the whole batch and is closed in finally. If getConnection throws,
      // connection stays null and nothing is closed.
      try
      {
        connection = _jdbcConnectionFactory.getConnection( _sasWorkspaceServerName, sessionContext );
        deleteTables( connection, sasLibref, sasTablenames );
      }
      catch (ServerConnectionException e)
      {
        throw new StatementExecutionException( e, RB.getStringResource( "StatementExecutor.optimizer.deleteTables.StatementExecutionException.txt" ) );
      }
      finally
      {
        if (connection != null)
        {
          //close the connection
          connection.close();
        }
      }
    }
  }


  /**
   * Method deleteTables, deletes tables from SAS.
   *
   * @param connection    Connection to SAS
   * @param sasLibref     SAS Libref
   * @param sasTablenames Tables to delete
   * @throws StatementExecutionException When deletion fails for whatever reason
   */
  private void deleteTables( JDBCConnectionInterface connection, String sasLibref, Collection sasTablenames )
    throws StatementExecutionException
  {
    //iterator over table in the DeleteList, delete each one
    Iterator iterator = sasTablenames.iterator();
    // A failed delete is logged and skipped, so the remaining names are still tried. The caller
    // never learns which tables survived.
    while (iterator.hasNext())
    {
      String sasTablename = (String) iterator.next();
      // A null or empty libref skips every name without running any statement, and no error is
      // raised.
      if (sasLibref != null && sasLibref.length() > 0)
      {
        //build statement to delete one table
        //obtain reference to delete statement template
        StatementTemplate statementTemplate = _statementTemplateManager.getTemplate( "delete_table.sql" );
        //add the necessary tokens and their values
        statementTemplate.set( LIBREF, sasLibref );
        //set the table name value
        statementTemplate.set( SASTABLENAME, sasTablename );
        //do the delete
        try
        {
          // An SQLException here is swallowed at debug level. Only template problems, as
          // StatementExecutionException, reach the caller.
          connection.executeStatement( statementTemplate.getStatement() );
        }
        catch (SQLException e)
        {
          //log but do not throw
          RendererLogger.debug( "Could not delete table \"" + sasTablename + "\"", getClass(), e );
        }
      }
    }
  }

  /**
   * Method getLibrefContents.  This method returns a list of tables in the
   * given libref on the SAS server.
   *
   * @param sessionContext
   * @param libref Libref to obtain contents from
   * @return List containing list of tables in libref on SAS server (say 'work')
   * @throws StatementExecutionException When obtaining the libref contents fails for whatever reason
   */
  public List getLibrefContents( SessionContextInterface sessionContext, String libref )
    throws StatementExecutionException
  {
    JDBCConnectionInterface connection = null;
    // Stays null if getConnection throws. In that case the wrapped exception is thrown, and null
    // is never returned.
    List tableList = null;
    try
    {
      //obtain a connection to the server and execute the statement
      connection = _jdbcConnectionFactory.getConnection( _sasWorkspaceServerName, sessionContext );
      tableList = getLibrefContents( connection, libref );
    }
    catch (ServerConnectionException e)
    {
      throw new StatementExecutionException( e, RB.getStringResource( "StatementExecutor.optimizer.getLibnameContents.connectionError.StatementExecutionException.txt" ) );
    }
    finally
    {
      if (connection != null)
      {
        //close the connection
        connection.close();
      }
    }

    //return list of tables in the specified libref
    return tableList;
  }


  /**
   * Method getLibrefContents, returns a list of tables in the given libref on the SAS server.
   *
   * @param connection Connection object to execute the query
   * @param libref     Libref to obtain contents from
   * @return List containing list of tables in libref on SAS server (say 'work')
   * @throws StatementExecutionException When obtaining the libref contents fails for whatever reason
   */
  private List getLibrefContents( JDBCConnectionInterface connection, String libref )
    throws StatementExecutionException
  {
    //create return list
    List tableList = new ArrayList();

    //try to obtain and process the statement execution result set
    try
    {
      // A null or empty libref returns an empty list without running a query.
      if (libref != null && libref.length() > 0)
      {
        //build the statement to return libref contents (tables)
        //obtain reference to statement template
        StatementTemplate statementTemplate = _statementTemplateManager.getTemplate( "get_libname_contents.sql" );
        //add the necessary tokens and their values
        statementTemplate.set( LIBREF, libref );
        // The hostname is generated on each call and filled into the query as a token. This throws
        // NullPointerException if no generator was given.
        statementTemplate.set( HOSTNAME, getHostNameGenerator().getHostName() );
        //do the work to execute the query
        ResultSet resultSet = connection.executeStatement( statementTemplate.getStatement() );
        //turn result set data into list of Table objects so we can do some work on it
        while (resultSet.next())
        {
          //grab the name and trim whitespace
          String name = resultSet.getString( "MEMNAME" ).trim();
          //construct the Table object
          Table table = new Table( name );
          //set its age
          table.setAge( resultSet.getInt( "AGE" ) );
          //now add the table to the tableList
          tableList.add( table );
        }
        resultSet.close();
      }
    }
    catch (SQLException e)
    {
      // Failures while running the query or reading rows are wrapped. Any rows read before the
      // failure are discarded.
      throw new StatementExecutionException( e, RB.getStringResource( "StatementExecutor.optimizer.getLibnameContents.SQLError.StatementExecutionException.txt" ) );
    }

    //return list of tables in the specified libref
    return tableList;
  }

  /**
   * Method deleteTablesAndCleanAgedTables, deletes the given tables,
   * and aged tables which are not in use (are not in the tablesToSave list).
   *
   * @param sessionContext Session context for obtaining connection
   * @param sasLibref      Libref to be cleaned
   * @param tablesToDelete Collection of table names to delete not particularly tied to aging
   * @param tablesToSave   List of Tables to save - these are the tables the Table Cleaner knows are in use
   * @param maxAge         The defined maximum table age
   * @throws StatementExecutionException When table cleaning and deletion fails for whatever reason
   */
  public void deleteTablesAndCleanAgedTables( SessionContextInterface sessionContext, String sasLibref, List tablesToDelete, List tablesToSave, int maxAge )
    throws StatementExecutionException
  {

    // A single connection is used for the explicit deletes, the listing and the aged deletes.
    JDBCConnectionInterface connection = null;
    try
    {
      //obtain a connection
      connection = _jdbcConnectionFactory.getConnection( _sasWorkspaceServerName, sessionContext );

      //first delete the tables in the deleteList
      deleteTables( connection, sasLibref, tablesToDelete );

      //now create a delete list with all tables from libname contents with age greater than max age which are not in the save list
      List tableDeleteList = new ArrayList();
      // The listing runs after the explicit deletes, so those tables no longer appear. A table
      // whose delete failed may appear again and is removed here if it is also aged and not saved.
      List tableList = getLibrefContents( connection, sasLibref );
      Iterator iterator = tableList.iterator();
      while (iterator.hasNext())
      {
        Table table = (Table) iterator.next();
        // The test is strictly greater. With maxAge 30, a table aged 30 is kept and one aged 31 is
        // deleted.
        int tableAge = table.getAge();
        //if this table has an age greater than defined max age and the save list does not contain the table
        //it is a candidate for deletion
        if (tableAge > maxAge && !tablesToSave.contains( table.getName() ))
        {
          tableDeleteList.add( table.getName() );
        }
      }
      //now delete the tables in the list
      if (!tableDeleteList.isEmpty())
      {
        deleteTables( connection, sasLibref, tableDeleteList );
      }

    }
    catch (ServerConnectionException e)
    {
      // Errors from the listing query are not caught here. They already arrive as
      // StatementExecutionException and propagate unwrapped.
      throw new StatementExecutionException( e, RB.getStringResource( "StatementExecutor.optimizer.deleteTables.StatementExecutionException.txt" ) );
    }
    finally
    {
      if (connection != null)
      {
        //close the connection
        connection.close();
      }
    }
  }

  /*
  * testConnection()
  *
  * Tests the connection to the SAS server
  *
  * @param sessionContext Session context for obtaining connection
  * @param libref Libref to be used for testing
  * @param sasTablename - table name which will be created
  * @throws ServerConnectionException
  */
  public void testConnection( SessionContextInterface sessionContext, String libref,
                              String sasTablename )
    throws ServerConnectionException
  {
    // The three preconditions are checked before any connection is opened, so a failure here costs
    // no server round trip.
    if (sessionContext == null)
    {
      throw new ServerConnectionException( RB.getStringResource( "StatementExecutor.optimizer.testConnection.ServerConnectionException.txt" ) );
    }

    if (_sasWorkspaceServerName == null || _sasWorkspaceServerName.length() == 0)
    {
      throw new ServerConnectionException( RB.getStringResource( "StatementExecutor.optimizer.testConnection.ServerNotDefined.txt" ) );
    }

    if (libref == null || libref.length() == 0)
    {
      // The libref is appended to the message, so it ends in "null" or nothing.
      throw new ServerConnectionException( RB.getStringResource( "StatementExecutor.optimizer.testConnection.LibnameNotDefined.txt" ) + libref );
    }

    //work is a predefined libref and is not tested

    if ("work".equals( libref ))
    {
      // "work" returns without connecting, so it is never checked for existence or write access.
      // The match is case-sensitive.
      return;
    }

    //get a connection to the SAS JDBC driver from the connection factory
    JDBCConnectionInterface connection = _jdbcConnectionFactory.getConnection( _sasWorkspaceServerName, sessionContext );

    //first we are going to try to find the libref
    ResultSet resultSet = null;
    try
    {
      // An SQLException from the existence query is ignored, and the test goes on to the create
      // and delete below, which surface the real error.
      try
      {
        //create a statement to test for the existence of the libref
        //obtain a reference to the SQL statement template
        StatementTemplate statementTemplate = _statementTemplateManager.getTemplate( "get_optimizer_libname.sql" );
        //set the libref value into the query using the libref token
        statementTemplate.set( LIBREF, libref );
        //now get the assembled query text
        String statement = statementTemplate.getStatement();
        //Now we are going to confirm that the libref exists
        resultSet = connection.executeStatement( statement );

        // No row means the libref was not found. This ServerConnectionException is not caught by
        // the inner catches and leaves the method after the finally below.
        if (!resultSet.next())
        {
          throw new ServerConnectionException( MessageFormat.format( RB.getStringResource( "StatementExecutor.optimizer.testConnection.LibnameNotFound.fmt.txt" ), libref, _sasWorkspaceServerName ) );
        }
      }
      catch (SQLException e)
      {
        //ignore this type of exception
      }
      catch (StatementExecutionException see)
      {
        // A template failure is reported as "libref not found", not as a template error.
        throw new ServerConnectionException( MessageFormat.format( RB.getStringResource( "StatementExecutor.optimizer.testConnection.LibnameNotFound.fmt.txt" ), libref, _sasWorkspaceServerName ) );
      }

      //Now create and delete a test table in the library defined by libref
      try
      {
        // Create then delete proves the libref is writable. If create fails, delete is skipped. If
        // delete fails, the test table stays in the library.
        createPhysicalTable( connection, libref, sasTablename );
        deletePhysicalTable( connection, libref, sasTablename );
      }
      catch (SQLException e)
      {
        throw new ServerConnectionException( e, e.getMessage() );
      }
      catch (StatementExecutionException see)
      {
        throw new ServerConnectionException( see, see.getMessage() );
      }
    }
    finally
    {
      //ensure that the opened cursor is closed and resources are released
      //closing errors are ignored
      try
      {
        // Only the existence query's result set is held here. Close errors are ignored so that the
        // connection is still closed.
        if (resultSet != null)
        {
          resultSet.close();
        }
      }
      catch (SQLException e)
      {
      }
      //let's close the connection before we exit this method
      connection.close();
    }

  }

  /*
  * method createPhysicalTable
  *
  * creates an empty table in a library on the server
  *
  * @param connection
  * @param libref
  * @param sasTablename
  */
  public void createPhysicalTable( JDBCConnectionInterface connection, String libref,
                                   String sasTablename )
    throws SQLException
  {
    // create table normally yields no result set, so resultSet is usually null; closing is still
    // guarded for when one is returned.
    ResultSet resultSet = null;
    try
    {
      //create a statement to create a dummy table in the provided server library
      String statement = "create table " + libref + "." + sasTablename + " as select * from sashelp.class where sex='X'";
      //it might be that the provided libref is a read-only library, or doesn't exist on the server
      resultSet = connection.executeStatement( statement );
    }
    finally
    {
      //ensure that the opened cursor is closed and resources are released
      if (resultSet != null)
      {
        resultSet.close();
      }

    }
  }

  /*
  * method deletePhysicalTable
  *
  * deletes a table from a library on the server
  *
  * @param connection
  * @param libref
  * @param sasTablename
  */
  public void deletePhysicalTable( JDBCConnectionInterface connection, String libref,
                                   String sasTablename )
    throws SQLException, StatementExecutionException
  {
    //create a statement to delete the dummy table from the provided server library
    //obtain a reference to the DELETE TABLE statement template
    StatementTemplate statementTemplate = _statementTemplateManager.getTemplate( "delete_table.sql" );
    //add the necessary tokens and their values
    statementTemplate.set( LIBREF, libref );
    //set the table name value
    statementTemplate.set( SASTABLENAME, sasTablename );
    // The template is filled before the try, so a StatementExecutionException from it propagates
    // with nothing to close.
    ResultSet resultSet = null;
    try
    {
      resultSet = connection.executeStatement( statementTemplate.getStatement() );
    }
    finally
    {
      //ensure that the opened cursor is closed and resources are released
      if (resultSet != null)
      {
        resultSet.close();
      }
    }
  }

  /**
   * Private, and called only from the constructor.
   */
  private void setHostNameGenerator( HostNameGenerator hostNameGenerator )
  {
    _hostNameGenerator = hostNameGenerator;
  }

  public HostNameGenerator getHostNameGenerator()
  {
    return _hostNameGenerator;
  }
}
