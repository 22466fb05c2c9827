/*
 * Tests the TableManager singleton, which getInstance builds from system properties under the
 * prefix P: a library name looked up through InformationService, a workspace server name, an aging
 * threshold in minutes, and the delay before the stale-table task starts. setUp resets cachelib
 * and sets those properties. tearDown destroys the instance and removes every property with the
 * prefix, so each test builds a fresh manager. Generated table names take the form
 * CDT_<host>_<suffix>, with the host taken from DefaultHostNameGenerator. The tests follow the
 * manager through creation and its failures, naming, deregistration, the stale task, and close or
 * destroy.
 */
package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.services.information.InformationService;
import com.ralnoro.services.information.metadata.Metadata;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.*;

public class TableManagerTest {
	private static final String P = "com.ralnoro.report.render.optimizer.management.";
	/**
	 * Upper-cased to match the host part that appears in generated table names.
	 */
	private static final String HOST = new DefaultHostNameGenerator().getHostName().toUpperCase();
	private final ServerFixture _s = new ServerFixture("tmserver");

	static {
		// Two library names lead to the same libref, cachelib, and a third leads to nolib, which
		// tmserver does not assign.
		InformationService.register(new Metadata("Cache Lib", new SASLibrary("cachelib")));
		InformationService.register(new Metadata("Cache Lib B", new SASLibrary("cachelib")));
		InformationService.register(new Metadata("Unassigned Lib", new SASLibrary("nolib")));
	}

	@Before
	public void setUp() throws Exception {
		_s.reset("cachelib");
		System.setProperty(P + "sasLibraryName", "Cache Lib");
		System.setProperty(P + "sasWorkspaceServerName", "tmserver");
		System.setProperty(P + "agingThresholdMinutes", "30");
		// A large start delay keeps the stale task from running in most tests; the scheduling test
		// sets the delay to 0 instead.
		System.setProperty(P + "staleCheckStartMinutes", "100000");
		TableManager.setSessionContext(_s._context);
	}

	@After
	public void tearDown() throws Exception {
		TableManager.destroy();
		System.getProperties().keySet().removeIf(k -> k.toString().startsWith(P));
	}

	/** The cause of getInstance's failure with the library. */
	private Throwable failure(String library) throws Exception {
		// destroy comes first because getInstance otherwise returns the instance that already
		// exists.
		TableManager.destroy();
		System.setProperty(P + "sasLibraryName", library);
		try {
			TableManager.getInstance();
		} catch (IllegalStateException e) {
			// getInstance reports a failure as an IllegalStateException, and the cause carries the
			// message that is checked.
			return e.getCause();
		}
		throw new AssertionError("no failure for " + library);
	}

	@Test
	public void getInstanceFindsLibrefAndTestsConnection() throws Exception {
		TableManagerInterface tm = TableManager.getInstance();
		assertEquals("cachelib", tm.getLibref());
		assertSame(tm, TableManager.getInstance());
		// the test table was created and dropped
		assertEquals(1, _s.count("select count(*) from dictionary.crdates where libname = ?", "CACHELIB"));
		assertEquals(0, _s.count("select count(*) from dictionary.tables where libname = ?", "CACHELIB"));

		// work is refused with a resource-bundle message unless useWork is set, as the end of this
		// test shows.
		assertEquals(RB.getStringResource("TableManager.optimizer.TableManager.invalidLibNameWork.txt"),
				failure("work").getMessage());
		// An unknown library name appears at the end of the message.
		assertTrue(failure("Nope").getMessage().endsWith(": Nope"));
		// For an unassigned libref, the message sits one cause deeper and names both nolib and
		// tmserver.
		String notAssigned = failure("Unassigned Lib").getCause().getMessage();
		assertTrue(notAssigned, notAssigned.contains("nolib") && notAssigned.contains("tmserver"));
		System.clearProperty(P + "sasWorkspaceServerName");
		assertTrue(failure("Cache Lib").getMessage().contains("sasWorkspaceServerName"));
		System.setProperty(P + "sasWorkspaceServerName", "tmserver");

		// With useWork set, work is accepted and the manager gets a NullTableCleaner.
		TableManager.destroy();
		System.setProperty(P + "useWork", "true");
		System.setProperty(P + "sasLibraryName", "work");
		assertTrue(TableManager.getInstance().getTableCleaner() instanceof NullTableCleaner);
	}

	@Test
	public void getInstanceSchedulesTheStaleTableTask() throws Exception {
		String old = "CDT_" + HOST + "_OLD";
		_s.create("cachelib", old, 60);
		// A start delay of 0 lets the stale task run right after getInstance. The loop polls up to
		// 100 times, 50 ms apart, for it to drop the 60-minute-old table.
		System.setProperty(P + "staleCheckStartMinutes", "0");
		TableManager.getInstance();
		for (int i = 0; i < 100 && _s.exists(old); i++) {
			Thread.sleep(50);
		}
		assertFalse(_s.exists(old));
	}

	@Test
	public void failedGetInstanceStopsItsTimer() throws Exception {
		// A snapshot of the live threads, so the timer threads started by the two failures can be
		// told apart from older ones.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		failure("Unassigned Lib");
		// A negative start delay makes getInstance fail even with the otherwise valid Cache Lib.
		System.setProperty(P + "staleCheckStartMinutes", "-1");
		failure("Cache Lib");
		// Each new Timer thread must end within 2 seconds, which shows that a failed getInstance
		// stops the timer it made.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
				thread.join(2000);
				assertFalse(thread.getName(), thread.isAlive());
			}
		}
	}

	@Test
	public void generateTableNameGivesUniqueHostNames() {
		TableManagerInterface tm = TableManager.getInstance();
		String a = tm.generateTableName();
		// The suffix has 11 upper-case letters or digits, and the whole name is at most 32
		// characters.
		assertTrue(a, a.matches("CDT_" + HOST + "_[A-Z0-9]{11}") && a.length() <= 32);
		assertNotEquals(a, tm.generateTableName());
	}

	@Test
	public void deregisterDropsTablesAndForgetsThem() throws Exception {
		TableManagerInterface tm = TableManager.getInstance();
		String a = tm.generateTableName(), b = tm.generateTableName(), c = tm.generateTableName();
		for (String t : new String[] { a, b, c }) {
			_s.create("cachelib", t, 60);
		}
		tm.deregisterTable(_s._context, a);
		// A null entry in the list is passed over without an exception.
		tm.deregisterTables(_s._context, Arrays.asList(b, null, c));
		assertFalse(_s.exists(a) || _s.exists(b) || _s.exists(c));
		// The name is recreated 60 minutes old; deleteStaleTables drops it because a deregistered
		// name no longer counts as active.
		_s.create("cachelib", a, 60);
		tm.deleteStaleTables();
		assertFalse("no longer active", _s.exists(a));
	}

	@Test
	public void staleTaskDropsOnlyOldInactiveTablesOfThisHost() throws Exception {
		TableManagerInterface tm = TableManager.getInstance();
		String active = tm.generateTableName(), old = "CDT_" + HOST + "_OLD", young = "CDT_" + HOST + "_YOUNG";
		_s.create("cachelib", active, 60);
		_s.create("cachelib", old, 60);
		// At 29 minutes this table is under the 30-minute threshold set in setUp.
		_s.create("cachelib", young, 29);
		_s.create("cachelib", "CDT_OTHERHOST_OLD", 60);
		// The host part followed by 9 checks that matching needs the exact host part, not just a
		// shared prefix.
		String longerHost = "CDT_" + HOST + "9_OLD";
		_s.create("cachelib", longerHost, 60);
		// Runs the task directly, without waiting for the timer.
		new DeleteStaleTablesTimerTask(tm).run();
		assertFalse(_s.exists(old));
		assertTrue(_s.exists(active) && _s.exists(young) && _s.exists("CDT_OTHERHOST_OLD"));
		assertTrue("a host whose name extends this one's", _s.exists(longerHost));
		// The receiver's exception must not escape run; the test fails if it does.
		new DeleteStaleTablesTimerTask(() -> {
			throw new IllegalStateException("receiver failed");
		}).run();
	}

	@Test
	public void closeAndDestroyDropActiveTablesAndStop() throws Exception {
		TableManagerInterface tm = TableManager.getInstance();
		String a = tm.generateTableName();
		_s.create("cachelib", a, 0);
		// Active tables are dropped as well, including this freshly generated one of age 0.
		tm.deleteActiveAndInactiveTables(_s._context);
		assertFalse(_s.exists(a));

		String b = tm.generateTableName();
		_s.create("cachelib", b, 0);
		// The private timer is read by reflection to show that destroy cancelled it, since
		// scheduling on a cancelled java.util.Timer throws IllegalStateException.
		Field timer = TableManager.class.getDeclaredField("_timer");
		timer.setAccessible(true);
		TableManager.destroy();
		assertTrue(tm.isClosed());
		assertFalse(_s.exists(b));
		try {
			((Timer) timer.get(tm)).schedule(new TimerTask() {
				public void run() {
				}
			}, 1);
			fail("timer not cancelled");
		} catch (IllegalStateException expected) {
		}
		String c = tm.generateTableName();
		_s.create("cachelib", c, 0);
		// After destroy, close deletes nothing, so the newly generated table remains.
		tm.close(_s._context);
		assertTrue("a second close deletes nothing", _s.exists(c));

		// getInstance after destroy reads the properties again and picks up the new library name.
		System.setProperty(P + "sasLibraryName", "Cache Lib B");
		assertEquals("Cache Lib B", TableManager.getInstance().getLibraryName());
	}
}
