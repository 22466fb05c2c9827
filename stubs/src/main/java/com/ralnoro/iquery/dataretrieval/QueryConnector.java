/* Stand-in for the intelligent query engine: its query connector, which here turns
 * each query into its SQL text and keeps that as the query's result; no database is read. */
package com.ralnoro.iquery.dataretrieval;

import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.CreateTableDataSelection;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs business queries; each result holds the query's id and SQL text.
 */
public class QueryConnector implements QueryConnectorInterface
{
	/** The retrieval policy. */
	private RetrievalPolicy _retrievalPolicy = new RetrievalPolicy();
	/** The computational locale. */
	private Locale _computationalLocale;
	/** The results still open. */
	private final List _openResults = new ArrayList();

	/**
	 * @param query the query.
	 * @return its SQL text.
	 * @throws IntelligentQueryException when the query has no information map to read.
	 */
	public String getPhysicalQuery(BusinessQuery query) throws IntelligentQueryException
	{
		DataSelection selection = query instanceof DataSelection ? (DataSelection) query : null;
		if (selection == null || !(selection.getParentBusinessModel() instanceof InformationMap))
		{
			throw new IntelligentQueryException("Query " + query.getID() + " has no source");
		}
		StringBuffer sql = new StringBuffer();
		if (selection instanceof CreateTableDataSelection)
		{
			sql.append("create table ").append(((CreateTableDataSelection) selection).getRelationalSchemaForCreation())
					.append('.').append(selection.getName()).append(" as ");
		}
		sql.append(selection.isDetailed() ? "select " : "select distinct ");
		Iterator it = selection.getDataItems().iterator();
		while (it.hasNext())
		{
			sql.append(((DataItem) it.next()).getID()).append(it.hasNext() ? ", " : "");
		}
		sql.append(" from ").append(((InformationMap) selection.getParentBusinessModel()).getName());
		it = selection.getByGroupValues().entrySet().iterator();
		String glue = " where ";
		while (it.hasNext())
		{
			Map.Entry entry = (Map.Entry) it.next();
			Object key = entry.getKey() instanceof DataItem ? ((DataItem) entry.getKey()).getID() : entry.getKey();
			sql.append(glue).append(key).append(" = '").append(entry.getValue()).append('\'');
			glue = " and ";
		}
		return sql.toString();
	}

	/** Runs the queries in order; each result is kept open under its query's id. */
	public Map retrieveQueryResultMap(List businessQueries) throws IntelligentQueryException
	{
		Map results = new HashMap();
		Iterator it = businessQueries.iterator();
		while (it.hasNext())
		{
			BusinessQuery query = (BusinessQuery) it.next();
			Result result = new Result(query.getID(), getPhysicalQuery(query));
			_openResults.add(result);
			results.put(query.getID(), result);
		}
		return results;
	}

	/** @return the retrieval policy. */
	public RetrievalPolicy getRetrievalPolicy()
	{
		return _retrievalPolicy;
	}

	/** @param policy the retrieval policy. */
	public void setRetrievalPolicy(RetrievalPolicy policy)
	{
		_retrievalPolicy = policy;
	}

	/** Closes every result this connector still has open. */
	public void closeResources(SessionContextInterface sessionContext, int options)
	{
		while (!_openResults.isEmpty())
		{
			((Result) _openResults.remove(0))._closed = true;
		}
	}

	/**
	 * Closes one result.
	 * @throws DataRetrievalException when this connector has no such result open.
	 */
	public void closeResult(ResultSetInterface result) throws DataRetrievalException
	{
		if (!_openResults.remove(result))
		{
			throw new DataRetrievalException("No such open result");
		}
		((Result) result)._closed = true;
	}

	/** @return the computational locale, null when none. */
	public Locale getComputationalLocale()
	{
		return _computationalLocale;
	}

	/** @param locale the computational locale. */
	public void setComputationalLocale(Locale locale)
	{
		_computationalLocale = locale;
	}

	/**
	 * One query's result.
	 */
	private static class Result implements ResultSetInterface
	{
		/** The query id. */
		private final String _queryID;
		/** The SQL text. */
		private final String _query;
		/** true once closed. */
		private boolean _closed;

		/** A result of the query with that id and text. */
		Result(String queryID, String query)
		{
			_queryID = queryID;
			_query = query;
		}

		public String getQueryID()
		{
			return _queryID;
		}

		public String getQuery()
		{
			return _query;
		}

		public boolean isClosed()
		{
			return _closed;
		}
	}
}
