/* Stand-in for the intelligent query engine: its query connector. */
package com.ralnoro.iquery.dataretrieval;

import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs business queries and keeps their results.
 */
public interface QueryConnectorInterface
{
	/**
	 * @param businessQueries the queries to run, in order.
	 * @return each query's ResultSetInterface under its id.
	 */
	Map retrieveQueryResultMap(List businessQueries) throws IntelligentQueryException;

	/** @return the retrieval policy. */
	RetrievalPolicy getRetrievalPolicy();

	/** @param policy the retrieval policy. */
	void setRetrievalPolicy(RetrievalPolicy policy);

	/** Closes every result still open. */
	void closeResources(SessionContextInterface sessionContext, int options) throws DataRetrievalException, ExecutionException;

	/** Closes one result. */
	void closeResult(ResultSetInterface result) throws DataRetrievalException;

	/** @return the computational locale, null when none. */
	Locale getComputationalLocale();

	/** @param locale the computational locale. */
	void setComputationalLocale(Locale locale);
}
