/*
 * Exercises StatementExecutor on the execlib library of the execserver server, which ServerFixture
 * empties before each test. The host resolver is fixed to exec.host.net, so the tables counted as
 * this host's are the ones named CDT_EXEC_HOST_*. Ages are given in minutes through
 * ServerFixture.create.
 */
package com.ralnoro.report.render.optimizer.management;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.*;

public class StatementExecutorTest {
	private final ServerFixture _s = new ServerFixture("execserver");
	private final DefaultHostNameGenerator _host = new DefaultHostNameGenerator();
	private StatementExecutor _executor;

	@Before
	public void setUp() throws Exception {
		_s.reset("execlib");
		_host.setHostNameResolver(() -> "exec.host.net");
		_executor = new StatementExecutor("execserver", new JDBCConnectionFactoryImpl(), _host);
	}

	@Test
	public void listsDeletesAndCleansAgedTables() throws Exception {
		_s.create("execlib", "CDT_EXEC_HOST_A", 30);
		_s.create("execlib", "CDT_EXEC_HOST_B", 31);
		_s.create("execlib", "CDT_EXEC_HOST_D", 0);
		_s.create("execlib", "CDT_OTHER_C", 60);
		Map<String, Integer> ages = new TreeMap<>();
		for (Object t : _executor.getLibrefContents(_s._context, "execlib")) {
			ages.put(((Table) t).getName(), ((Table) t).getAge());
		}
		// CDT_OTHER_C is left out because its name does not carry this host's part, even though it
		// is the oldest.
		assertEquals("{CDT_EXEC_HOST_A=30, CDT_EXEC_HOST_B=31, CDT_EXEC_HOST_D=0}", ages.toString());

		// Drops CDT_EXEC_HOST_D by name, then drops this host's tables older than 30 minutes. B at
		// 31 goes, A at exactly 30 stays, and CDT_OTHER_C at 60 stays because it is not this
		// host's.
		_executor.deleteTablesAndCleanAgedTables(_s._context, "execlib", Arrays.asList("CDT_EXEC_HOST_D"),
				Collections.emptyList(), 30);
		assertFalse(_s.exists("CDT_EXEC_HOST_D") || _s.exists("CDT_EXEC_HOST_B"));
		assertTrue(_s.exists("CDT_EXEC_HOST_A") && _s.exists("CDT_OTHER_C"));

		// A missing table in the list does not stop the later names from being dropped.
		_executor.deleteTables(_s._context, "execlib", Arrays.asList("CDT_MISSING", "CDT_EXEC_HOST_A"));
		assertFalse(_s.exists("CDT_EXEC_HOST_A"));
	}

	/** The message of testConnection's failure. */
	private String rejected(StatementExecutor executor, boolean withContext, String libref) {
		// Returns the failure message so each case can check which check refused it; a call that
		// succeeds fails the test.
		try {
			executor.testConnection(withContext ? _s._context : null, libref, "CDT_TEST");
		} catch (ServerConnectionException e) {
			return e.getMessage();
		}
		throw new AssertionError("accepted " + libref);
	}

	@Test
	public void testConnectionRejectsWhatItCannotUse() throws Exception {
		// The cases fail, in turn, on a null session, an empty server name, an empty libref, and a
		// libref the server does not assign. The last message names both the libref and the
		// server.
		assertTrue(rejected(_executor, false, "execlib").contains("session"));
		assertTrue(rejected(new StatementExecutor("", null, _host), true, "execlib").contains("server"));
		assertTrue(rejected(_executor, true, "").contains("libref"));
		String notFound = rejected(_executor, true, "nolib");
		assertTrue(notFound, notFound.contains("nolib") && notFound.contains("execserver"));
		// A factory that cannot connect must not make testConnection throw for work; the test
		// passes only if this call returns normally.
		new StatementExecutor("execserver", (server, context) -> {
			throw new ServerConnectionException("no server");
		}, _host).testConnection(_s._context, "work", "CDT_TEST");
	}
}
