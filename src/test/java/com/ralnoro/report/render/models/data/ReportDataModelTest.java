/*
 * Tests ReportDataModel against an in-memory connector, report and page locator. Covered are the
 * setup rules of initialize, the by-group filters and total labels added during retrieval, the
 * swapping and restoring of retrieval policies, and how the caller's optimizer picks a mode and a
 * query. Also covered are batch retrieval, closing data providers by section, by-group navigation,
 * and passing policy and locale through to the connection. Most tests build their model with
 * model(...). JUnit creates a fresh instance for each test, so changes to the shared connector's
 * locale or policy do not carry over between tests.
 */
package com.ralnoro.report.render.models.data;

import static org.junit.Assert.*;

import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.FlattenedByGroupData;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.Optimizer;
import com.ralnoro.report.render.optimizer.OptimizerInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class ReportDataModelTest {
	private final DataItem _region = new DataItem("REGION", "Region");
	private final DataItem _sales = new DataItem("SALES", "Sales");
	/**
	 * A reference with id R1 that points at REGION. The by-group maps use it as their key, and the
	 * tests check that the filters come out on REGION itself.
	 */
	private final DataItem _regionRef = new DataItemReference("R1", _region);
	private final QueryConnector _connector = new QueryConnector();

	/** The caller's report model, which is also the section's optimizer. */
	static class Caller implements ReportModelInterface, OptimizerInterface {
		/**
		 * _cache feeds getUseQueryCacheWhenPossible, and _optimized feeds wasSectionOptimized.
		 * _mode records which optimize entry point ran, _childByGroups holds the by-groups given
		 * to getChildQuery, _failure is thrown by every optimize call once set, and _child is the
		 * query handed back as the child.
		 */
		boolean _cache, _optimized;
		String _mode;
		Map _childByGroups;
		OptimizationException _failure;
		BusinessQuery _child;

		public boolean getUseQueryCacheWhenPossible() { return _cache; }
		public OptimizerInterface getOptimizer() { return this; }
		public void optimizeSection(int s) throws OptimizationException { optimize("plain"); }
		public void optimizeSectionWithDataAsSpecified(int s) throws OptimizationException { optimize("specified"); }
		public void optimizeSectionUseCacheWhenPossible(int s) throws OptimizationException { optimize("cache"); }
		private void optimize(String mode) throws OptimizationException {
			// The throw comes before _mode is set, so a failed call leaves the mode from the
			// previous call unchanged.
			if (_failure != null) throw _failure;
			_mode = mode;
		}
		public BusinessQuery getChildQuery(BusinessQuery q, int s, Map byGroups) {
			// Copies the map so the test sees the by-groups exactly as they were passed in.
			_childByGroups = new HashMap(byGroups);
			return _child;
		}
		public boolean wasSectionOptimized(int s) { return _optimized; }
		/**
		 * These stubs report every section as inactive, map items to themselves, and return null
		 * for a lookup by id.
		 */
		public boolean isActive(int s) { return false; }
		public DataItem getOriginalDataItem(int s, DataItem d) { return d; }
		public DataItem getOriginalDataItem(int s, String id) { return null; }
		public DataItem getByGroupDataItem(int s, DataItem d) { return d; }
	}

	private DataSelection query(String id) {
		// REGION is added before SALES, and the expected SQL lists the columns in that order.
		DataSelection query = new DataSelection(id, new InformationMap("SALESMAP", false));
		query.addDataItem(_region);
		query.addDataItem(_sales);
		return query;
	}

	private static Map map(Object key, Object value) {
		// The map is mutable and keeps insertion order, so a test can add entries to it, as the
		// navigation test does with SALES.
		Map map = new LinkedHashMap();
		map.put(key, value);
		return map;
	}

	private ReportDataModel model(ReportModelInterface reportModel, Map byGroups, Locale reportLocale) {
		// Sets the connection, a report in the given locale and a section-0 locator over byGroups,
		// because initialize fails when the connection or the report is missing.
		ReportDataModel model = new ReportDataModel(reportModel);
		model.setQueryConnection(_connector);
		model.setSASReport(new SASReport(reportLocale));
		model.setPageLocator(new SimplePageLocator(0, byGroups, null));
		model.initialize();
		return model;
	}

	@Test
	public void initializeNeedsConnectionAndReport() {
		ReportDataModel model = new ReportDataModel(null);
		try {
			// The connection is checked before the report. With neither set, the connection
			// message is the one thrown; once the connector is set, the report message follows; a
			// report with a null locale is enough to pass.
			model.initialize();
			fail();
		} catch (IllegalStateException e) {
			assertEquals(RB.getStringResource("ReportDataModel.initialize.GetQueryConnection.txt"), e.getMessage());
		}
		model.setQueryConnection(_connector);
		try {
			model.initialize();
			fail();
		} catch (IllegalStateException e) {
			assertEquals(RB.getStringResource("ReportDataModel.initialize.GetSASReport.txt"), e.getMessage());
		}
		model.setSASReport(new SASReport(null));
		model.initialize();
	}

	@Test
	public void retrieveModelSetsByGroupsAndTotalLabels() throws Exception {
		ReportDataModel model = model(null, map(_regionRef, "East"), Locale.ENGLISH);
		DataSelection query = query("Q");
		query.setTotalType(Role.ROW, "GRANDTOTAL");
		query.setTotalType(Role.COLUMN, "ALLTOTAL");
		query.setTotalType(Role.HIDDEN, "SUBTOTAL");
		query.setTotalType(Role.BACKGROUND, "AXISTOTAL");
		query.setTotalLabel("Total", Role.BACKGROUND, "AXISTOTAL");
		// The caller's SALES = '100' comes first in the where clause, ahead of the locator's
		// REGION = 'East'. The by-group entry is also written back into this map.
		Map callerValues = map("SALES", "100");

		ResultSetInterface result = model.retrieveModel(query, callerValues);

		assertEquals("Q", result.getQueryID());
		assertEquals("select distinct REGION, SALES from SALESMAP where SALES = '100' and REGION = 'East'", result.getQuery());
		assertEquals("East", callerValues.get(_regionRef));
		assertEquals("Grand total", query.getTotalLabel(Role.ROW, "GRANDTOTAL"));
		// The BACKGROUND AXISTOTAL label "Total" that was set beforehand shows up as the COLUMN
		// AXISTOTAL label. COLUMN ALLTOTAL yields subtotal and axis labels but no grand total.
		assertEquals("Total", query.getTotalLabel(Role.COLUMN, "AXISTOTAL"));
		assertEquals("Subtotal", query.getTotalLabel(Role.COLUMN, "SUBTOTAL"));
		assertNull(query.getTotalLabel(Role.COLUMN, "GRANDTOTAL"));
		assertEquals("Subtotal", query.getTotalLabel(Role.HIDDEN, "SUBTOTAL"));
		// the label set beforehand plus four: the equal BACKGROUND label is not written again
		assertEquals(5, query.getTotalLabelWrites());

		// A query with no total types gets no label writes at all.
		query = query("NONE");
		model.retrieveModel(query);
		assertEquals(0, query.getTotalLabelWrites());
	}

	@Test
	public void totalLabelsFollowConnectionThenReportThenDefaultLocale() throws Exception {
		ReportDataModel model = model(null, Collections.EMPTY_MAP, Locale.GERMAN);
		// Label locale precedence: the report's German gives "Gesamtsumme", the connection's
		// English computational locale overrides it, and with both cleared the default locale's
		// text is used.
		assertEquals("Gesamtsumme", grandTotalLabel(model));
		_connector.setComputationalLocale(Locale.ENGLISH);
		assertEquals("Grand total", grandTotalLabel(model));
		_connector.setComputationalLocale(null);
		model.setSASReport(new SASReport(null));
		assertEquals(RB.getStringResource("ReportDataModel.label.GRANDTOTAL.txt", Locale.getDefault()), grandTotalLabel(model));
	}

	private String grandTotalLabel(ReportDataModel model) throws Exception {
		DataSelection query = query("Q");
		query.setTotalType(Role.ROW, "GRANDTOTAL");
		model.retrieveModel(query);
		return query.getTotalLabel(Role.ROW, "GRANDTOTAL");
	}

	@Test
	public void retrievalPolicyFormsPutTheOldPolicyBack() throws Exception {
		// A one-element array lets the anonymous connector record which policy was in effect
		// during the retrieval.
		final RetrievalPolicy[] used = new RetrievalPolicy[1];
		QueryConnector connector = new QueryConnector() {
			public Map retrieveQueryResultMap(List queries) throws IntelligentQueryException {
				used[0] = getRetrievalPolicy();
				return super.retrieveQueryResultMap(queries);
			}
		};
		RetrievalPolicy old = connector.getRetrievalPolicy();
		RetrievalPolicy policy = new RetrievalPolicy();
		ReportDataModel model = model(null, Collections.EMPTY_MAP, null);
		// Replaces the _connector set by model(...) with the recording connector.
		model.setQueryConnection(connector);

		assertEquals("Q", model.retrieveModel(query("Q"), policy).getQueryID());
		assertSame(policy, used[0]);
		// The given policy is used only for the call, and the old one is restored afterwards,
		// including when the source-less query fails with DataConnectionException.
		assertSame(old, connector.getRetrievalPolicy());
		try {
			model.retrieveModel(new BusinessQuery("NO_SOURCE"), policy, new HashMap());
			fail();
		} catch (DataConnectionException e) {
			assertSame(old, connector.getRetrievalPolicy());
		}
	}

	@Test
	public void optimizerChoosesModeAndQuery() throws Exception {
		Caller caller = new Caller();
		caller._child = query("CHILD");
		caller._cache = true;
		ReportDataModel model = model(caller, map(_regionRef, "East"), null);

		// With the cache flag on, optimizeSectionUseCacheWhenPossible runs, and Q itself is
		// queried with the by-group filter.
		ResultSetInterface result = model.retrieveModelWithDataAsSpecified(query("Q"));
		assertEquals("cache", caller._mode);
		assertEquals("Q", result.getQueryID());
		assertTrue(result.getQuery().endsWith("where REGION = 'East'"));

		caller._cache = false;
		caller._optimized = true;
		// With the cache off and the section optimized, the specified mode runs. The child query
		// replaces Q and runs without a where clause, while the by-groups are handed to
		// getChildQuery instead.
		result = model.retrieveModelWithDataAsSpecified(query("Q"));
		assertEquals("specified", caller._mode);
		assertEquals("CHILD", result.getQueryID());
		assertFalse(result.getQuery().contains("where"));
		assertEquals("East", caller._childByGroups.get(_regionRef));

		model.retrieveModel(query("Q"));
		assertEquals("plain", caller._mode);

		// An optimizer failure reaches the caller as a DataConnectionException whose cause is that
		// same exception.
		caller._failure = new OptimizationException(null, "failed");
		try {
			model.retrieveModel(query("Q"));
			fail();
		} catch (DataConnectionException e) {
			assertSame(caller._failure, e.getCause());
		}

		// With the optimizer switched off, Q runs even though _failure is still set, which shows
		// the optimizer is not called. The property is cleared in the finally block so later tests
		// keep the default.
		System.setProperty(Optimizer.PROPERTY_ON, "false");
		try {
			assertEquals("Q", model.retrieveModel(query("Q")).getQueryID());
		} finally {
			System.clearProperty(Optimizer.PROPERTY_ON);
		}
	}

	@Test
	public void retrieveQueryResultMapGivesOneResultPerQuery() throws Exception {
		ReportDataModel model = model(null, Collections.EMPTY_MAP, null);
		// Results are keyed by query id.
		Map results = model.retrieveQueryResultMap(Arrays.asList(query("A"), query("B")));
		assertEquals(2, results.size());
		assertEquals("B", ((ResultSetInterface)results.get("B")).getQueryID());
		results = model.retrieveQueryResultMap(Arrays.asList(query("C")), new RetrievalPolicy());
		assertEquals("C", ((ResultSetInterface)results.get("C")).getQueryID());

		// One failing query fails the whole batch with an IntelligentQueryException caused by a
		// DataConnectionException, with or without a policy.
		List failing = Arrays.asList(query("A"), new BusinessQuery("NO_SOURCE"));
		try {
			model.retrieveQueryResultMap(failing);
			fail();
		} catch (IntelligentQueryException e) {
			assertTrue(e.getCause() instanceof DataConnectionException);
		}
		try {
			model.retrieveQueryResultMap(failing, new RetrievalPolicy());
			fail();
		} catch (IntelligentQueryException e) {
			assertTrue(e.getCause() instanceof DataConnectionException);
		}
	}

	@Test
	public void dataProvidersCloseBySection() throws Exception {
		final List closed = new ArrayList();
		ReportDataModel model = new ReportDataModel(null);
		model.setPageLocator(new SimplePageLocator(1, Collections.EMPTY_MAP, null));
		// Each provider is filed under the section of the locator current when it is added: a
		// under 1, b and c under 2.
		model.addDataProvider(provider("a", closed));
		model.setPageLocator(new SimplePageLocator(2, Collections.EMPTY_MAP, null));
		model.addDataProvider(provider("b", closed));
		model.addDataProvider(provider("c", closed));

		model.close(1);
		assertEquals(Arrays.asList("a"), closed);
		// The second close() adds nothing, so providers that have been closed are not closed
		// again.
		model.close();
		model.close();
		assertEquals(Arrays.asList("a", "b", "c"), closed);

		model.addDataProvider(provider(null, closed));
		try {
			// The failing provider's ReportRenderException is wrapped in a
			// DataConnectionException.
			model.close(2);
			fail();
		} catch (DataConnectionException e) {
			assertTrue(e.getCause() instanceof ReportRenderException);
		}
	}

	private static DataProvider provider(final String name, final List closed) {
		return new DataProvider() {
			public void close() throws ReportRenderException {
				if (name == null) throw new ReportRenderException(null, "cannot close");
				closed.add(name);
			}
		};
	}

	@Test
	public void byGroupNavigationNeedsALocator() throws Exception {
		ReportDataModel model = new ReportDataModel(null);
		// Without a locator the flattened arrays are empty, and getPageLocator and getCurrentId
		// throw with different messages.
		assertEquals(0, model.getFlattenedByGroupPageLoocators().length);
		assertEquals(0, model.getCurrentFlattendByGroupPageLocators().length);
		try {
			model.getPageLocator();
			fail();
		} catch (IllegalStateException e) {
			assertEquals(RB.getStringResource("ReportDataModel.getPageLocator.NotSet.exception.txt"), e.getMessage());
		}
		try {
			model.getCurrentId(0);
			fail();
		} catch (IllegalStateException e) {
			assertEquals(RB.getStringResource("ReportDataModel.checkPageLocator.illegal.state.exception.txt"), e.getMessage());
		}

		FlattenedByGroupData data = new FlattenedByGroupData();
		SimplePageLocator east = new SimplePageLocator(0, map(_regionRef, "East"), data);
		SimplePageLocator west = new SimplePageLocator(0, map(_regionRef, "West"), data);
		// One flattened row for REGION, holding the East and West locators that share the same
		// data.
		data.addRow("REGION", "Region", new SimplePageLocator[] {east, west});
		model.setPageLocator(east);

		assertEquals("East", model.getCurrentByGroupLabel(_regionRef));
		assertEquals("East", model.getCurrentUnformattedByGroupValue(_regionRef));
		// The current id is the reference id joined to its value.
		assertEquals("R1=East", model.getCurrentId(0));
		try {
			// SALES is not a by-group of this locator, so looking up its label throws.
			model.getCurrentByGroupLabel(_sales);
			fail();
		} catch (DataConnectionException e) {
		}
		SimplePageLocator[] row = {east, west};
		assertArrayEquals(row, model.getFlattenedByGroups(_regionRef));
		// An item with a different id but the same label "Region" finds the same row.
		assertArrayEquals(row, model.getFlattenedByGroups(new DataItem("OPTIMIZED", "Region")));
		// Replacing the current locator of a row, or the whole current array, leaves the flattened
		// table itself unchanged, as the final check shows.
		model.setFlattenedByGroup(west);
		assertSame(west, model.getCurrentFlattendByGroupPageLocators()[0]);
		model.setCurrentFlattenedByGroupPageLocators(new SimplePageLocator[] {east});
		assertSame(east, model.getCurrentFlattendByGroupPageLocators()[0]);
		assertSame(west, model.getFlattenedByGroupPageLoocators()[0][1]);

		Map values = map(_regionRef, "East");
		values.put("SALES", "100");
		model.setPageLocator(new SimplePageLocator(0, values, null));
		DataSelection query = query("Q");
		// Locator keys, whether the R1 reference or the plain id "SALES", are matched to the
		// query's own REGION and SALES items.
		model.setByGroupFilterValues(query);
		assertEquals("East", query.getByGroupValues().get(_region));
		assertEquals("100", query.getByGroupValues().get(_sales));
	}

	@Test
	public void passesThroughToTheConnection() throws Exception {
		ReportDataModel model = model(null, Collections.EMPTY_MAP, null);
		RetrievalPolicy policy = new RetrievalPolicy();
		model.setRetrievalPolicy(policy);
		assertSame(policy, _connector.getRetrievalPolicy());
		assertSame(policy, model.getRetrievalPolicy());
		model.setComputationalLocale(Locale.GERMAN);
		assertEquals(Locale.GERMAN, _connector.getComputationalLocale());
		assertEquals(Locale.GERMAN, model.getComputationalLocale());

		ResultSetInterface a = model.retrieveModel(query("A"));
		ResultSetInterface b = model.retrieveModel(query("B"));
		// closeResult closes only the result it is given, and closeResources(null, 0) then closes
		// the one still open.
		model.closeResult(a);
		assertTrue(a.isClosed());
		assertFalse(b.isClosed());
		model.closeResources(null, 0);
		assertTrue(b.isClosed());
	}
}
