/* Stand-in for the intelligent query engine: its data retrieval utilities. */
package com.ralnoro.iquery.dataservices;

import com.ralnoro.iquery.generation2.GenerationException;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;

/**
 * Data retrieval helpers.
 */
public class DataRetrievalUtil
{
	/**
	 * @return true when the selection's business model is ROLAP.
	 * @throws GenerationException when the business model is not an InformationMap.
	 */
	public static boolean isModelROLAP(DataSelection dataSelection) throws GenerationException
	{
		if (!(dataSelection.getParentBusinessModel() instanceof InformationMap))
		{
			throw new GenerationException("No information map under " + dataSelection.getID());
		}
		return ((InformationMap) dataSelection.getParentBusinessModel()).isROLAP();
	}
}
