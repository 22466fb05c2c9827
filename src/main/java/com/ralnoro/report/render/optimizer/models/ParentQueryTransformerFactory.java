package com.ralnoro.report.render.optimizer.models;

/**
 * Makes parent query transformers.
 */
public interface ParentQueryTransformerFactory
{
	/**
	 * @param aggregated true when the parent aggregates.
	 * @return a new transformer.
	 */
	ParentQueryTransformer newInstance(boolean aggregated);
}
