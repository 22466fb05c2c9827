package com.ralnoro.report.render.optimizer.management;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A JDBC connection to the workspace server.
 */
public interface JDBCConnectionInterface
{
  /**
   * @return the result set of a query, or null for other statements
   * @throws SQLException if the statement fails
   */
  ResultSet executeStatement( String statement ) throws SQLException;

  /**
   * Closes the connection.
   */
  void close();
}
