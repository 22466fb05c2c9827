/*
 * Holds the parent query's data selection, reached through getDataSelection, and runs it once.
 * executeQuery rewrites the selection into aggregated or detailed form according to the flag fixed
 * at construction, resolves filter formatting, logs the physical query and submits it. The one
 * result set is then closed without any rows being read. Metadata and query failures are rethrown
 * as OptimizationException.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.FormattingInfo;
import com.ralnoro.report.render.optimizer.util.ParentQueryUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ParentQueryModel class holds information about the parent Query.
 */
public class ParentQueryModel extends OptimizedQueryModel
{
	/** true if aggregation, otherwise false. */
	private final boolean _isAggregated;
	
    /**
     * Public constructor.
     * 
     * @param isAggregated true to aggregate on the parent, otherwise false.
     */
    public ParentQueryModel(boolean isAggregated)
    {
		_isAggregated = isAggregated;
    }
    
	/**
	 * Executes the query with the specified queryConnector.
	 * 
	 * @param queryConnector an object that connects the query to the database
	 *            server.
     * @throws OptimizationException
	 */
	public void executeQuery(QueryConnectorInterface queryConnector) throws OptimizationException
    {		    	
    	// Captured from the selection before the aggregate or detail rewrite below changes it,
    	// then applied to its filters after the rewrite.
    	FormattingInfo formattingInfo = ParentQueryUtil.getFormattingInfo(getDataSelection());  
    	
    	
    	try
		{
    		// Fixed in the constructor; ParentQueryBuilder passes the data model's
    		// isAggregateOnParent value.
    		if(this._isAggregated)
    		{
    			if(RendererLogger.isInfoEnabled())
    			{
    				RendererLogger.info(RB.getStringResource("ParentQueryModel.executeQuery.aggregateOnParent.log.txt"), getClass());
    			}
    			
    			ParentQueryUtil.makeAggregated(getDataSelection());
    		}
    		else
    		{
    			if(RendererLogger.isInfoEnabled())
    			{
    				RendererLogger.info(RB.getStringResource("ParentQueryModel.executeQuery.noAggregateOnParent.log.txt"), getClass());
    			}
    			ParentQueryUtil.makeDetailed(getDataSelection());
    		}
		} 
    	catch (MetadataException e) 
    	{
			throw new OptimizationException(e, RB.getStringResource("ParentQueryModel.optimizer.executeQuery.makeDetailed.OptimizationException.txt"));
		}
		
		// Must follow the rewrite above, so the formatting captured earlier is resolved against
		// the selection as it is finally submitted.
		ParentQueryUtil.resolveFilterFormatting(getDataSelection(), formattingInfo);
		
		// Runs before submission, so a failure to build the logged query text stops execution
		// here.
		logQuery();
		
		List queryList = new ArrayList();
		queryList.add(getDataSelection());
		
		try
		{
			// The map is keyed by data selection ID, so the single result is looked up with this
			// selection's ID.
			Map map = queryConnector.retrieveQueryResultMap(queryList);
			ResultSetInterface resultSet = (ResultSetInterface)map.get(getDataSelection().getID());
			// Closed straight away: the query is run for its effect, here the create-table
			// selection built by ParentQueryBuilder, and not for its rows.
			queryConnector.closeResult(resultSet);
		} 
		catch (IntelligentQueryException e)
		{
			throw new OptimizationException(e, RB.getStringResource("ParentQueryModel.optimizer.executeQueryOptimizationException.txt"));
		}
	}

	/**
	 * Writes the query that will be executed to the log.
     * @throws OptimizationException
	 */
	private void logQuery() throws OptimizationException
	{		
		// The physical query text is only generated when info logging is enabled.
		if (RendererLogger.isInfoEnabled())
		{
			RendererLogger.info("Executing Parent Query!", getClass());

			try
			{
				// A separate connector is used only to translate the selection into its physical
				// query text.
				QueryConnector queryConnector = new QueryConnector();
				String queryString = queryConnector.getPhysicalQuery(getDataSelection());
				RendererLogger.info(queryString, getClass());
			}
			catch (IntelligentQueryException e)
			{
				throw new OptimizationException(e, RB.getStringResource("ParentQueryModel.optimizer.executeQueryOptimizationException.txt"));
			}
		}
	}
}
