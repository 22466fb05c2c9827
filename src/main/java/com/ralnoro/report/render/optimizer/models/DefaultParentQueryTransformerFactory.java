/*
 * Hands out a fresh ParentQueryTransformer on each call, set to the aggregated flag it is given.
 */
package com.ralnoro.report.render.optimizer.models;

/**
 * Makes ParentQueryTransformers.
 */
public class DefaultParentQueryTransformerFactory implements ParentQueryTransformerFactory
{
	/**
	 * @return a new ParentQueryTransformer.
	 */
	public ParentQueryTransformer newInstance(boolean aggregated)
	{
		return new ParentQueryTransformer(aggregated);
	}
}
