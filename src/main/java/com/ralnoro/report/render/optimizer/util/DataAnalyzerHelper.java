package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.data.IQData;

/**
 * Tells what kind of data a report reads.
 */
public interface DataAnalyzerHelper
{
	/**
	 * @return -1 undefined, 1 relational, 2 ROLAP, 3 OLAP.
	 */
	int getDataType(IQData iqData) throws MetadataException;

	/**
	 * @return true when the selection's business model is ROLAP.
	 */
	boolean isModelROLAP(DataSelection dataSelection) throws MetadataException;
}
