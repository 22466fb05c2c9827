/*
 * Runs JDBCConnection against the jdbcserver server, reached through a session's UserContext. The
 * first test subclasses UserContext to keep the ConnectionInterface it hands out, so it can check
 * after close that the server connection was released. The second test replaces the private
 * _jdbcConnection field with a dynamic proxy that records every Statement the real connection
 * creates. This shows which statements executeStatement leaves open.
 */
package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.session.SessionContext;
import com.ralnoro.services.user.UserContext;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class JDBCConnectionTest {
	@Test
	public void executesStatementsAndClosesServerConnection() throws Exception {
		// This is a one-slot array because the anonymous subclass cannot assign a captured local,
		// but it can store into an array element.
		ConnectionInterface[] kept = new ConnectionInterface[1];
		JDBCConnection connection = new JDBCConnection("jdbcserver", new SessionContext(new UserContext() {
			public ConnectionInterface getConnection(String serverName) throws ServiceException {
				// Delegates to the real lookup and keeps the result for the check made after
				// close.
				return kept[0] = super.getConnection(serverName);
			}
		}));
		ResultSet rows = connection.executeStatement("select name from sashelp.class where sex = 'F'");
		assertTrue(rows.next());
		// A statement that yields no result set makes executeStatement return null.
		assertNull(connection.executeStatement("create schema if not exists jdbclib"));
		connection.close();
		// After close, the captured server connection holds no object, which shows that close
		// released it.
		assertNull(kept[0].getObject());
		try {
			connection.executeStatement("select name from sashelp.class");
			fail("statement on a closed connection");
		} catch (SQLException expected) {
		}
	}

	@Test
	public void executeStatementLeavesOpenOnlyTheStatementOfAReturnedResultSet() throws Exception {
		JDBCConnection connection = new JDBCConnection("jdbcserver", new SessionContext(new UserContext()));
		Field field = JDBCConnection.class.getDeclaredField("_jdbcConnection");
		field.setAccessible(true);
		// The real driver connection is kept so the proxy can forward every call to it.
		Connection driver = (Connection) field.get(connection);
		List<Statement> made = new ArrayList<>();
		field.set(connection, Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class },
				(proxy, method, args) -> {
					// Each call runs on the real connection, and any Statement it returns is
					// recorded in creation order.
					Object result = method.invoke(driver, args);
					if (result instanceof Statement) {
						made.add((Statement) result);
					}
					return result;
				}));
		ResultSet rows = connection.executeStatement("select name from sashelp.class");
		connection.executeStatement("create schema if not exists jdbclib");
		try {
			connection.executeStatement("select name from nolib.none");
			fail("query of a missing table");
		} catch (SQLException expected) {
		}
		// One statement was made for each executeStatement call, including the failing query.
		assertEquals(3, made.size());
		// The query's statement stays open because its ResultSet is still in use, while the
		// update's and the failure's statements are closed at once.
		assertFalse(made.get(0).isClosed());
		assertTrue("update", made.get(1).isClosed());
		assertTrue("failure", made.get(2).isClosed());
		rows.close();
		assertTrue("query after its rows are closed", made.get(0).isClosed());
		connection.close();
	}
}
