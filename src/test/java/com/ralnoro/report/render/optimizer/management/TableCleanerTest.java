/*
 * Drives TableCleaner together with StaleTableCleanupMonitor on cleanlib. deleteTable drops the
 * named table, and it also drops this host's aged tables when the monitor reports that a cleanup
 * is due. Registered tables survive that cleanup. A failing connection makes the monitor ask for a
 * cleanup, and so does a short monitor period.
 */
package com.ralnoro.report.render.optimizer.management;

import org.junit.Test;

import java.util.Timer;

import static org.junit.Assert.*;

public class TableCleanerTest {
	@Test
	public void deleteEscalatesWhenMonitorSaysSo() throws Exception {
		ServerFixture s = new ServerFixture("cleanserver");
		s.reset("cleanlib");
		DefaultHostNameGenerator host = new DefaultHostNameGenerator();
		host.setHostNameResolver(() -> "clean");
		// With this period, no cleanup falls due during the test by itself, so only forceCleanup
		// triggers one.
		StaleTableCleanupMonitor monitor = new StaleTableCleanupMonitor(new Timer(true), 3600000);
		TableCleaner cleaner = new TableCleaner(new StatementExecutor("cleanserver", new JDBCConnectionFactoryImpl(), host),
				"cleanlib", 30, monitor);
		for (String t : new String[] { "CDT_CLEAN_A", "CDT_CLEAN_B", "CDT_CLEAN_OLD", "CDT_CLEAN_KEEP" }) {
			s.create("cleanlib", t, 60);
		}
		// Registered as active, so the aged cleanup must spare it even though it is 60 minutes
		// old.
		cleaner.registerTable("CDT_CLEAN_KEEP");
		cleaner.deleteTable(s._context, "CDT_CLEAN_A");
		assertFalse(s.exists("CDT_CLEAN_A"));
		assertTrue("no cleanup due", s.exists("CDT_CLEAN_OLD"));

		monitor.forceCleanup(s._context);
		cleaner.deleteTable(s._context, "CDT_CLEAN_B");
		assertFalse(s.exists("CDT_CLEAN_B") || s.exists("CDT_CLEAN_OLD"));
		assertTrue(s.exists("CDT_CLEAN_KEEP"));

		// Every connection attempt now fails, so this deleteTable cannot reach the server.
		cleaner.setStatementExecutor(new StatementExecutor("cleanserver", (server, context) -> {
			throw new ServerConnectionException("no server");
		}, host));
		cleaner.deleteTable(s._context, "CDT_CLEAN_KEEP");
		// The request is consumed by the first check, so the second check reports nothing due.
		assertTrue("failure forces a cleanup", monitor.isCleanupNecessary(s._context));
		assertFalse(monitor.isCleanupNecessary(s._context));

		StaleTableCleanupMonitor ticking = new StaleTableCleanupMonitor(new Timer(true), 10);
		Thread.sleep(100);
		// With a period of 10 instead of 3600000, a cleanup is reported due after the 100 ms sleep
		// without any forcing.
		assertTrue(ticking.isCleanupNecessary(s._context));
	}
}
