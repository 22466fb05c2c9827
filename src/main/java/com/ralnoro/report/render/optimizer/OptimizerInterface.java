package com.ralnoro.report.render.optimizer;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;

import java.util.Map;

/**
 * The optimizer of a report's sections: it runs a section's parent query into a cache table and hands out
 * the child queries that read it. Handed in by the caller through the report model.
 */
public interface OptimizerInterface {
	/** Optimizes the section. */
	void optimizeSection(int sectionIndex) throws OptimizationException;

	/** Optimizes the section, keeping its queries' data as specified. */
	void optimizeSectionWithDataAsSpecified(int sectionIndex) throws OptimizationException;

	/** Optimizes the section, using the query cache when possible. */
	void optimizeSectionUseCacheWhenPossible(int sectionIndex) throws OptimizationException;

	/** @return the child query that answers the query from the section's cache. */
	BusinessQuery getChildQuery(BusinessQuery businessQuery, int sectionIndex, Map byGroupValues)
			throws OptimizationException;

	/** @return true when the section was optimized. */
	boolean wasSectionOptimized(int sectionIndex);

	/** @return true when the optimizer is active for the section. */
	boolean isActive(int sectionIndex);

	/** @return the original data item of an optimized one. */
	DataItem getOriginalDataItem(int sectionIndex, DataItem dataItem);

	/** @return the original data item of an optimized item id. */
	DataItem getOriginalDataItem(int sectionIndex, String dataItemId);

	/** @return the optimized query's by-group data item for an original one. */
	DataItem getByGroupDataItem(int sectionIndex, DataItem dataItem) throws OptimizationException;
}
