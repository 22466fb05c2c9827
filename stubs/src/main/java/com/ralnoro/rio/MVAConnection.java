/* Stand-in for SAS's JDBC driver on a SAS Workspace Server: runs the SQL on an in-memory H2 database named after the server. */
package com.ralnoro.rio;

import com.ralnoro.iom.SAS.IWorkspace;
import org.h2.jdbc.JdbcConnection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A JDBC connection to a workspace. On first open a server's database gets what SAS SQL reads on a
 * server: SASHELP.CLASS, DICTIONARY.LIBNAMES (one row per assigned libref, that is per schema),
 * DICTIONARY.TABLES with each table's CRDATE, and the functions DATETIME() and UPCASE(). A table's
 * CRDATE is recorded in DICTIONARY.CRDATES when a {@code create table lib.name} runs through a
 * statement of this connection.
 */
public class MVAConnection extends JdbcConnection
{
	/** The statements that seed a server's database. */
	private static final String[] SEED = {
			"create schema sashelp",
			"create table sashelp.class(name varchar(8), sex char(1), age int, height double, weight double)",
			"insert into sashelp.class values ('Alfred', 'M', 14, 69, 112.5), ('Alice', 'F', 13, 56.5, 84),"
					+ " ('Barbara', 'F', 13, 65.3, 98)",
			"create schema dictionary",
			"create table dictionary.crdates(libname varchar(32), memname varchar(32), crdate double,"
					+ " primary key(libname, memname))",
			"create view dictionary.libnames as select schema_name libname from information_schema.schemata",
			"create view dictionary.tables as select t.table_schema libname, t.table_name memname, c.crdate"
					+ " from information_schema.tables t left join dictionary.crdates c"
					+ " on c.libname = t.table_schema and c.memname = t.table_name where t.table_type = 'BASE TABLE'",
			"create alias datetime for 'com.ralnoro.rio.MVAConnection.datetime'",
			"create alias upcase for 'com.ralnoro.rio.MVAConnection.upcase'" };

	/** Seconds from the SAS epoch, 1960-01-01, to the Java epoch. */
	private static final long SAS_EPOCH_OFFSET = 315619200L;

	/** A create table statement: its libref and table name. */
	private static final Pattern CREATE_TABLE = Pattern.compile("(?i)\\s*create\\s+table\\s+(\\w+)\\.(\\w+)");

	/** The servers whose database is seeded. */
	private static final Set _seeded = new HashSet();

	/**
	 * Opens the database of the workspace's server, seeding it on first open.
	 *
	 * @throws SQLException if the database cannot be opened or seeded.
	 */
	public MVAConnection(IWorkspace workspace, Properties info) throws SQLException
	{
		super("jdbc:h2:mem:" + workspace.getServerName() + ";DB_CLOSE_DELAY=-1", info, null, null, false);
		synchronized (_seeded)
		{
			if (!_seeded.contains(workspace.getServerName()))
			{
				Statement statement = super.createStatement();
				for (int i = 0; i < SEED.length; i++)
				{
					statement.execute(SEED[i]);
				}
				statement.close();
				_seeded.add(workspace.getServerName());
			}
		}
	}

	/** @return the current time in seconds since 1960-01-01, as SAS's DATETIME() gives it. */
	public static double datetime()
	{
		return System.currentTimeMillis() / 1000.0 + SAS_EPOCH_OFFSET;
	}

	/** @return the text in upper case, as SAS's UPCASE() gives it. */
	public static String upcase(String text)
	{
		return text == null ? null : text.toUpperCase();
	}

	/** @return a statement that records the CRDATE of each table it creates. */
	@Override
	public Statement createStatement() throws SQLException
	{
		final Statement statement = super.createStatement();
		return (Statement) Proxy.newProxyInstance(MVAConnection.class.getClassLoader(), new Class[] { Statement.class },
				new InvocationHandler()
				{
					/** Runs the call, then records a created table. */
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
					{
						Object result;
						try
						{
							result = method.invoke(statement, args);
						}
						catch (InvocationTargetException e)
						{
							throw e.getCause();
						}
						if (method.getName().startsWith("execute") && args != null && args[0] instanceof String)
						{
							recordCreation((String) args[0]);
						}
						return result;
					}
				});
	}

	/** Records the CRDATE of the table that the statement creates, if it creates one. */
	private void recordCreation(String sql) throws SQLException
	{
		Matcher matcher = CREATE_TABLE.matcher(sql);
		if (matcher.lookingAt())
		{
			PreparedStatement statement = prepareStatement(
					"merge into dictionary.crdates key(libname, memname) values (?, ?, datetime())");
			try
			{
				statement.setString(1, matcher.group(1).toUpperCase());
				statement.setString(2, matcher.group(2).toUpperCase());
				statement.executeUpdate();
			}
			finally
			{
				statement.close();
			}
		}
	}
}
