/*
 * Checks ParentQueryModel.executeQuery, which runs the parent's create-table query through a
 * QueryConnector. The nested Connector passes queries on to the real retrieval and keeps every
 * result, or throws when _fail is set. model builds a create-table selection named T1 in CACHE
 * over SASHELP.CLASS, with one AGE item formatted BEST8., and gives it to a new ParentQueryModel
 * through initialize.
 */
package com.ralnoro.report.render.optimizer.models;

import static org.junit.Assert.*;

import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.business.*;
import com.ralnoro.iquery.metadata.physical.AccessPathToRelationalData;
import com.ralnoro.report.render.optimizer.OptimizationException;

import java.util.*;

import org.junit.Test;

public class ParentQueryModelTest
{
	/** A connector that keeps what it ran, or fails. */
	static class Connector extends QueryConnector
	{
		List _results = new ArrayList();
		boolean _fail;

		public Map retrieveQueryResultMap(List queries) throws IntelligentQueryException
		{
			if (_fail)
				throw new IntelligentQueryException("down");
			// Runs the real retrieval and keeps every result, so the test can read each query and
			// its closed state afterwards.
			Map map = super.retrieveQueryResultMap(queries);
			_results.addAll(map.values());
			return map;
		}
	}

	DataItem _age = new DataItem("AGE", "Age");

	ParentQueryModel model(boolean aggregated) throws Exception
	{
		DataSelection master = new DataSelection("Master", new InformationMap("SASHELP.CLASS", false));
		master.addDataItem(_age);
		_age.setFormat("BEST8.");
		CreateTableDataSelection selection = DataSelectionFactory.getInstance().newCreateTableDataSelection(master);
		selection.setName("T1");
		selection.setRelationalSchemaForCreation("CACHE");
		ParentQueryModel model = new ParentQueryModel(aggregated);
		model.initialize(selection, "T1", new AccessPathToRelationalData("CACHE"));
		return model;
	}

	@Test
	public void executeQuery() throws Exception
	{
		Connector connector = new Connector();
		// Both runs share one connector, so the aggregated result is at index 0 and the detailed
		// one at index 1.
		model(true).executeQuery(connector);
		model(false).executeQuery(connector);

		assertEquals(2, connector._results.size());
		ResultSetInterface aggregated = (ResultSetInterface) connector._results.get(0);
		// The aggregated form adds distinct, and both forms create CACHE.T1 straight from
		// SASHELP.CLASS.
		assertEquals("create table CACHE.T1 as select distinct AGE from SASHELP.CLASS", aggregated.getQuery());
		// executeQuery leaves each result set it gets closed.
		assertTrue(aggregated.isClosed());
		ResultSetInterface detailed = (ResultSetInterface) connector._results.get(1);
		assertEquals("create table CACHE.T1 as select AGE from SASHELP.CLASS", detailed.getQuery());
		assertTrue(detailed.isClosed());
		// The item's format is unchanged after executeQuery.
		assertEquals("BEST8.", _age.getFormat());
	}

	@Test
	public void connectorFailure() throws Exception
	{
		Connector connector = new Connector();
		connector._fail = true;
		try
		{
			model(true).executeQuery(connector);
			fail();
		}
		catch (OptimizationException e)
		{
			// A connector failure comes out as an OptimizationException that wraps the
			// IntelligentQueryException.
			assertTrue(e.getCause() instanceof IntelligentQueryException);
		}
	}
}
