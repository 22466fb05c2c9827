package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.optimizer.models.collections.Computations;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;
import com.ralnoro.report.render.optimizer.models.collections.DataItemModelMapping;

/**
 * A query model that reads through the parent query's table. Handed in by the optimizer.
 */
public interface LookThroughQueryModelInterface
{
	/**
	 * @return the model's data selection.
	 */
	DataSelection getDataSelection();

	/**
	 * @return the base item ids mapped to the model's items.
	 */
	DataItemModelMapping getDataItemModelMapping();

	/**
	 * @return the model's calculations.
	 */
	Computations getComputations();

	/**
	 * @return true for a by-group model.
	 */
	boolean isByGroupModel();

	/**
	 * Keeps an item, found at parentIndex in the parent query.
	 *
	 * @param isResultItem true when the item is one of the model's result items.
	 */
	void keepDataItem(DataItem dataItem, int parentIndex, boolean isResultItem);

	/**
	 * @param dataItemMapper the parent's column to item mapper.
	 */
	void setDataItemMapper(DataItemMapper dataItemMapper);
}
