package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.rio.MVAConnection;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * This class represents a JDBC connection to a SAS Workspace server.  This
 * connection is used to execute statements on behalf of the SAS Optimizer. 
 */
public final class JDBCConnection
  extends ServerConnection
  implements JDBCConnectionInterface
{

  /**
   * The connection to SAS.
   */
  private final Connection _jdbcConnection;

  /**
   * Construct a Connection.
   *
   * @param workspaceServerName Name of workspace server to connect to
   * @param sessionContext Current session context
   * @throws ServerConnectionException If exception occurs during establishing connection
   */
  public JDBCConnection( String workspaceServerName,
                         SessionContextInterface sessionContext ) throws ServerConnectionException
  {
    super();
    // The field is final, so it is set here or the constructor throws ServerConnectionException.
    _jdbcConnection = createServerConnection( workspaceServerName, sessionContext );
  }

  /**
   * Create the object that represents a connection to the
   * SAS Optimizer.
   *
   * @param workspaceServerName Name of workspace server to connect to
   * @param sessionContext Current session context
   * @return Connection object to SAS.
   * @throws ServerConnectionException If a connection error occurs
   */
  private Connection createServerConnection( String workspaceServerName,
                                             SessionContextInterface sessionContext ) throws ServerConnectionException
  {
    ConnectionInterface connection = getSASConnection( workspaceServerName, sessionContext );
    org.omg.CORBA.Object obj = connection.getObject();
    // The driver needs the IWorkspace interface, so the generic CORBA object from the connection
    // is narrowed first.
    IWorkspace iWorkspace = IWorkspaceHelper.narrow( obj );

    try
    {
      // No driver properties are set; all options take the driver's defaults.
      return new MVAConnection( iWorkspace, new Properties() );
    }
    catch (SQLException e)
    {
      //when the SAS JDBC driver can not initialize a connection it raises an SQLException, captured here and wrapped.
      throw new ServerConnectionException( e, RB.getStringResource( "JDBCConnection.optimizer.getConnection.ServerConnectionException.txt" ) );
    }
  }

  /**
   * Execute an SQL statement using the JDBC Connection associated with this object.
   *
   * @param statement The statement to execute
   * @return A reference to a ResultSet, the result of the statement execution
   * @throws SQLException If an exception occurs executing the statement
   */
  public ResultSet executeStatement( String statement )
    throws SQLException
  {
    // A new Statement is created on every call. The returned ResultSet belongs to it, and closing
    // a JDBC Statement closes its ResultSet, so it stays open and closes when the caller closes
    // the ResultSet. A statement that returns no ResultSet is closed here.
    Statement jdbcStatement = _jdbcConnection.createStatement();
    if (RendererLogger.isDebugEnabled()) RendererLogger.debug( statement, getClass() );  //logs the statement when debug is enabled

    ResultSet resultSet = null;
    try
    {
      // execute returns true only when the first result is a result set. Updates and DDL such as
      // create or drop return null here, so callers must handle null.
      if (jdbcStatement.execute( statement ))
      {
        resultSet = jdbcStatement.getResultSet();     //resultSet is returned only for queries
        jdbcStatement.closeOnCompletion();
      }
    }
    finally
    {
      if (resultSet == null)
      {
        jdbcStatement.close();
      }
    }

    return resultSet;
  }

  /**
   * Close the JDBC connection and perform the super class closing.
   * The object will be unusable after this method call.
   */
  @Override
  public void close()
  {
    // The null check also guards super.close(), which runs only when a JDBC connection exists.
    if (_jdbcConnection != null)
    {
      try
      {
        _jdbcConnection.close();
      }
      catch (SQLException e)
      {
        RendererLogger.warn( RB.getStringResource( "JDBCConnection.close.SQLException.txt" ), getClass(), e );
      }
      //call super class after the attempt to close the JDBC connection
      finally
      {
        // This runs even if closing the JDBC connection throws something other than SQLException.
        super.close();
      }
    }
  }

}
