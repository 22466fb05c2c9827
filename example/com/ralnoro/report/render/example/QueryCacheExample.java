/*
 * Shows the whole query-cache cycle. It registers a metadata library and creates its schema on the
 * workspace server, then names both in system properties before the table manager is first
 * obtained. The manager's libref and a generated table name feed a parent query built from a
 * master model of SASHELP.CLASS items. The section selection derived from that query is read
 * through a report data model that is filtered to one by-group page. Finally, the table is
 * deregistered and the manager destroyed, both with the same session context.
 */
package com.ralnoro.report.render.example;

import com.ralnoro.iom.SAS.Workspace;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.models.data.ReportDataModel;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;
import com.ralnoro.report.render.optimizer.management.TableManager;
import com.ralnoro.report.render.optimizer.management.TableManagerInterface;
import com.ralnoro.report.render.optimizer.models.LookThroughQueryModelInterface;
import com.ralnoro.report.render.optimizer.models.OptimizationDataModel;
import com.ralnoro.report.render.optimizer.models.ParentQueryBuilder;
import com.ralnoro.report.render.optimizer.models.ParentQueryModel;
import com.ralnoro.report.render.optimizer.models.collections.Calculation;
import com.ralnoro.report.render.optimizer.models.collections.Computations;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;
import com.ralnoro.report.render.optimizer.models.collections.DataItemModelMapping;
import com.ralnoro.rio.MVAConnection;
import com.ralnoro.services.information.InformationService;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.session.SessionContext;
import com.ralnoro.services.user.UserContext;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Plays the caller of the library on the stand-in hosts: it caches a section's parent query in a
 * query-cache table and reads the section's data from it.
 */
public class QueryCacheExample {
	/**
	 * Equals TableManager's package name plus a dot, so each option name is that package followed
	 * by the option, in the same way as Optimizer.PROPERTY_ON.
	 */
	private static final String OPTION = "com.ralnoro.report.render.optimizer.management.";

	/** The smallest master model an optimizer hands in: a selection and one calculation. */
	static class MasterModel implements LookThroughQueryModelInterface {
		private final DataSelection _dataSelection;
		private final Computations _computations = new Computations();

		/**
		 * The calculation becomes the only entry in the model's computations.
		 */
		MasterModel(DataSelection dataSelection, ExpressionInterface calculation) {
			_dataSelection = dataSelection;
			_computations.addCalculation(new Calculation(calculation));
		}

		public DataSelection getDataSelection() { return _dataSelection; }
		/**
		 * Each call returns a new empty mapping, so nothing is kept between calls.
		 */
		public DataItemModelMapping getDataItemModelMapping() { return new DataItemModelMapping(); }
		public Computations getComputations() { return _computations; }
		public boolean isByGroupModel() { return false; }
		/**
		 * Both this method and setDataItemMapper ignore their arguments.
		 */
		public void keepDataItem(DataItem dataItem, int parentIndex, boolean isResultItem) { }
		public void setDataItemMapper(DataItemMapper dataItemMapper) { }
	}

	public static void main(String[] args) throws Exception {
		// The metadata server knows the library; the workspace server has its libref assigned.
		InformationService.register(new Metadata("Query Cache", new SASLibrary("qcache")));
		Connection workspace = new MVAConnection(new Workspace("ExampleServer"), new Properties());
		// Creates the "qcache" schema, the libref given to the SASLibrary registered above. The
		// connection is closed at once because only the schema has to exist.
		workspace.createStatement().execute("create schema qcache");
		workspace.close();

		// "Query Cache" and "ExampleServer" must match the metadata name and the workspace name
		// used above.
		System.setProperty(OPTION + "sasLibraryName", "Query Cache");
		System.setProperty(OPTION + "sasWorkspaceServerName", "ExampleServer");
		SessionContext sessionContext = new SessionContext(new UserContext());
		// The session context is set before getInstance, and the same object is passed to
		// deregisterTable at the end.
		TableManager.setSessionContext(sessionContext);
		TableManagerInterface tableManager = TableManager.getInstance();
		System.out.println("Query-cache libref: " + tableManager.getLibref());

		String table = tableManager.generateTableName();
		System.out.println("Cache table: " + table);

		DataItem sex = new DataItem("SEX", "Sex");
		DataSelection master = new DataSelection("Master", new InformationMap("SASHELP.CLASS", false));
		master.addDataItem(sex);
		master.addDataItem(new DataItem("AGE", "Age"));
		ExpressionInterface height = new ExpressionInterface() {
			// Ignores the requested class and depth and always reports the CLASS.HEIGHT column as
			// its one resource.
			public List getResources(Class resourceClass, int depth) {
				return Collections.singletonList(new QualifiedColumn("CLASS", "HEIGHT"));
			}
		};
		OptimizationDataModel dataModel = new OptimizationDataModel(new MasterModel(master, height),
				Collections.EMPTY_LIST, true);
		// The parent query is built to write into the generated table under the manager's libref.
		ParentQueryModel parent = ParentQueryBuilder.newInstance(dataModel).createQuery(tableManager.getLibref(), table);
		System.out.println("Parent query: " + new QueryConnector().getPhysicalQuery(parent.getDataSelection()));

		DataSelection section = parent.getOptimizedBaseDataSelection();
		section.setTotalType(Role.ROW, "GRANDTOTAL");
		ReportDataModel reportDataModel = new ReportDataModel(null);
		reportDataModel.setQueryConnection(new QueryConnector());
		reportDataModel.setSASReport(new SASReport(Locale.ENGLISH));
		// Section 0 is limited to the page where SEX is "F". The key is the DataItem itself, so
		// SimplePageLocator finds the value without falling back to the item's id.
		reportDataModel.setPageLocator(new SimplePageLocator(0, Collections.singletonMap(sex, "F"), null));
		// Runs after the connector, report and page locator have been set, so that initialization
		// can see them.
		reportDataModel.initialize();
		ResultSetInterface result = reportDataModel.retrieveModel(section);
		System.out.println("Section query: " + result.getQuery());
		System.out.println("Grand total label: " + section.getTotalLabel(Role.ROW, "GRANDTOTAL"));

		// Deregisters the table before destroy shuts the manager down.
		tableManager.deregisterTable(sessionContext, table);
		System.out.println("Deregistered " + table);
		TableManager.destroy();
		System.out.println("Table manager destroyed");
	}
}
