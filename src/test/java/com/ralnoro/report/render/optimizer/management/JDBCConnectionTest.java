package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.session.SessionContext;
import com.ralnoro.services.user.UserContext;
import org.junit.Test;

import java.sql.ResultSet;
import java.sql.SQLException;

import static org.junit.Assert.*;

public class JDBCConnectionTest {
	@Test
	public void executesStatementsAndClosesServerConnection() throws Exception {
		ConnectionInterface[] kept = new ConnectionInterface[1];
		JDBCConnection connection = new JDBCConnection("jdbcserver", new SessionContext(new UserContext() {
			public ConnectionInterface getConnection(String serverName) throws ServiceException {
				return kept[0] = super.getConnection(serverName);
			}
		}));
		ResultSet rows = connection.executeStatement("select name from sashelp.class where sex = 'F'");
		assertTrue(rows.next());
		assertNull(connection.executeStatement("create schema if not exists jdbclib"));
		connection.close();
		assertNull(kept[0].getObject());
		try {
			connection.executeStatement("select name from sashelp.class");
			fail("statement on a closed connection");
		} catch (SQLException expected) {
		}
	}
}
