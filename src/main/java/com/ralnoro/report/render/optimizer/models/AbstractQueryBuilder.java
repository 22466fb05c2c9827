package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.optimizer.models.collections.ListenerCollection;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The base of the query builders: the optimization data model and the models of one build.
 */
public abstract class AbstractQueryBuilder
{
	/** The optimization data model. */
	private final OptimizationDataModel _optimizationDataModel;
	/** The look-through model being built on. */
	private LookThroughQueryModelInterface _lookThroughQueryModel;
	/** The parent query model being built. */
	private ParentQueryModel _parentQueryModel;

	/**
	 * @param dataModel the optimization data model.
	 */
	protected AbstractQueryBuilder(OptimizationDataModel dataModel)
	{
		_optimizationDataModel = dataModel;
	}

	/**
	 * @return the optimization data model.
	 */
	public OptimizationDataModel getOptimizationDataModel()
	{
		return _optimizationDataModel;
	}

	/**
	 * @return the look-through model being built on.
	 */
	public LookThroughQueryModelInterface getLookThroughQueryModel()
	{
		return _lookThroughQueryModel;
	}

	/**
	 * @param lookThroughQueryModel the look-through model being built on.
	 */
	public void setLookThroughQueryModel(LookThroughQueryModelInterface lookThroughQueryModel)
	{
		_lookThroughQueryModel = lookThroughQueryModel;
	}

	/**
	 * @return the parent query model being built.
	 */
	public ParentQueryModel getParentQueryModel()
	{
		return _parentQueryModel;
	}

	/**
	 * @param parentQueryModel the parent query model being built.
	 */
	public void setParentQueryModel(ParentQueryModel parentQueryModel)
	{
		_parentQueryModel = parentQueryModel;
	}

	/**
	 * Drops the models of the build.
	 */
	protected void disposeResources()
	{
		_lookThroughQueryModel = null;
		_parentQueryModel = null;
	}

	/**
	 * Takes every listener off the master model's data selection.
	 *
	 * @return the listeners taken off.
	 */
	public ListenerCollection removeListeners()
	{
		DataSelection dataSelection = _optimizationDataModel.getMasterModel().getDataSelection();
		ListenerCollection listeners = new ListenerCollection();
		Iterator it = new ArrayList(dataSelection.getListeners()).iterator();

		while (it.hasNext())
		{
			Object listener = it.next();
			dataSelection.removeListener(listener);
			listeners.addListener(listener);
		}

		return listeners;
	}

	/**
	 * Puts listeners back on the master model's data selection.
	 */
	public void addListeners(ListenerCollection listeners)
	{
		DataSelection dataSelection = _optimizationDataModel.getMasterModel().getDataSelection();
		Iterator it = listeners.getListeners().iterator();

		while (it.hasNext())
		{
			dataSelection.addListener(it.next());
		}
	}
}
