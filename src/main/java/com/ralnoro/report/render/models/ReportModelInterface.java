package com.ralnoro.report.render.models;

import com.ralnoro.report.render.optimizer.OptimizerInterface;

/**
 * The model of a report being rendered, as the data model sees it. Handed in by the caller.
 */
public interface ReportModelInterface {
	/** @return true when queries should use the query cache when possible. */
	boolean getUseQueryCacheWhenPossible();

	/** @return the report's optimizer, or null. */
	OptimizerInterface getOptimizer();
}
