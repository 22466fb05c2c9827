package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.metadata.business.DataItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps base item ids to a child model's data items.
 */
public class DataItemModelMapping
{
	/** The base ids, in order. */
	private final List _ids = new ArrayList();
	/** Base id to the child's DataItem. */
	private final Map _dataItems = new HashMap();
	/** The base ids of result items. */
	private final Set _resultItems = new HashSet();

	/**
	 * Maps a base id to the child's item.
	 *
	 * @param isResultItem true when the item is one of the child's result items.
	 */
	public void addDataItem(String baseId, DataItem dataItem, boolean isResultItem)
	{
		_ids.add(baseId);
		_dataItems.put(baseId, dataItem);

		if (isResultItem)
		{
			_resultItems.add(baseId);
		}
	}

	/**
	 * @return the base ids, in order.
	 */
	public List getDataItemIdList()
	{
		return _ids;
	}

	/**
	 * @return the child's item of the base id.
	 */
	public DataItem getDataItem(String baseId)
	{
		return (DataItem) _dataItems.get(baseId);
	}

	/**
	 * @return true when the base id's item is a result item.
	 */
	public boolean isResultItem(String baseId)
	{
		return _resultItems.contains(baseId);
	}
}
