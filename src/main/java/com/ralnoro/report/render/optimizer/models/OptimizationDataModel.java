package com.ralnoro.report.render.optimizer.models;

import java.util.List;

/**
 * The models of one optimization: the master model, the look-through models and whether the
 * parent query aggregates.
 */
public class OptimizationDataModel
{
	/** The master model. */
	private final LookThroughQueryModelInterface _masterModel;
	/** The look-through models. */
	private final List _lookThroughModels;
	/** true to aggregate on the parent. */
	private final boolean _aggregateOnParent;

	/**
	 * @param masterModel the master model, whose selection the parent query is built on.
	 * @param lookThroughModels the look-through models.
	 * @param aggregateOnParent true to aggregate on the parent.
	 */
	public OptimizationDataModel(LookThroughQueryModelInterface masterModel, List lookThroughModels, boolean aggregateOnParent)
	{
		_masterModel = masterModel;
		_lookThroughModels = lookThroughModels;
		_aggregateOnParent = aggregateOnParent;
	}

	/**
	 * @return the master model.
	 */
	public LookThroughQueryModelInterface getMasterModel()
	{
		return _masterModel;
	}

	/**
	 * @return the look-through models.
	 */
	public List getLookThroughModels()
	{
		return _lookThroughModels;
	}

	/**
	 * @return true to aggregate on the parent.
	 */
	public boolean isAggregateOnParent()
	{
		return _aggregateOnParent;
	}
}
