/*
 * Classifies report data as relational, ROLAP or OLAP from its data type string and its first
 * business query. ROLAP detection is delegated to DataRetrievalUtil.
 */
package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.generation2.GenerationException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.RendererLogger;

public class DataAnalyzerUtil implements DataAnalyzerHelper
{

	public int getDataType(IQData iqData) throws MetadataException 
	{
		// -1 undefined, 1 relational 2D, 2 ROLAP, 3 OLAP
		int resultType = -1;
		
		// A null IQData, or a null first business query, leaves the result at -1.
		if (iqData != null)
        {
            String dataType = iqData.getDataType();
            
            DataSelection dataSelection = (DataSelection) iqData.getBusinessQuery(0);
            if (dataSelection != null)
            {
                // "MD" is matched in any case but "MDEmbedded" only exactly, so "md" takes this
                // branch while "mdembedded" falls through to relational, returning 1.
                if (dataType.toUpperCase().equals("MD") || dataType.equals("MDEmbedded"))
                {
                    if (isModelROLAP(dataSelection))
                    {
                        resultType = 2;
                        RendererLogger.debug("DataType for report is : ROLAP");
                    }
                    else
                    {
                        resultType = 3;  
                        RendererLogger.debug("DataType for report is : OLAP");
                    }
                }
                else
                {
                    resultType = 1;
                    RendererLogger.debug("DataType for report is : REALTIONAL 2D");
                }
            }
            
        }
		
		return resultType;
	}

	public boolean isModelROLAP(DataSelection dataSelection) throws MetadataException
	{
		boolean result = false;
		
		try
		{
			result=DataRetrievalUtil.isModelROLAP(dataSelection);
		}
		catch (GenerationException e)
		{
			// The GenerationException is rewrapped with its own message, so callers only have to
			// handle MetadataException.
			throw new MetadataException(e, e.getMessage());
		}
		
		return result;
	}
}
