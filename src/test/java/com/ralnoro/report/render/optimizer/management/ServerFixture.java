package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.iom.SAS.Workspace;
import com.ralnoro.rio.MVAConnection;
import com.ralnoro.services.session.SessionContext;
import com.ralnoro.services.user.UserContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/** A workspace server stand-in of the tests, and a session to reach it. */
final class ServerFixture {
	final SessionContext _context = new SessionContext(new UserContext());
	private final String _server;

	ServerFixture(String server) {
		_server = server;
	}

	/** Assigns the libref afresh, with no tables, and forgets all creation times. */
	void reset(String libref) throws SQLException {
		sql("drop schema if exists " + libref + " cascade");
		sql("create schema " + libref);
		sql("delete from dictionary.crdates");
	}

	void sql(String sql) throws SQLException {
		try (Connection c = open()) {
			c.createStatement().execute(sql);
		}
	}

	/** Creates a table as made the given minutes ago. */
	void create(String libref, String table, int ageMinutes) throws SQLException {
		sql("create table " + libref + "." + table + " as select * from sashelp.class");
		try (Connection c = open()) {
			PreparedStatement p = c.prepareStatement("update dictionary.crdates set crdate = datetime() - ? where memname = ?");
			p.setInt(1, ageMinutes * 60);
			p.setString(2, table);
			p.executeUpdate();
		}
	}

	/** The count of a query with one parameter. */
	int count(String query, String value) throws SQLException {
		try (Connection c = open()) {
			PreparedStatement p = c.prepareStatement(query);
			p.setString(1, value);
			ResultSet r = p.executeQuery();
			r.next();
			return r.getInt(1);
		}
	}

	boolean exists(String table) throws SQLException {
		return count("select count(*) from dictionary.tables where memname = ?", table) > 0;
	}

	private Connection open() throws SQLException {
		return new MVAConnection(new Workspace(_server), new Properties());
	}
}
