package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps the columns added to a parent query to their data items.
 */
public class DataItemMapper
{
	/** QualifiedColumn to DataItem, in order. */
	private final Map _columns = new LinkedHashMap();

	/**
	 * Maps a column to its data item.
	 */
	public void addColumnMapping(QualifiedColumn column, DataItem dataItem)
	{
		_columns.put(column, dataItem);
	}

	/**
	 * @return the data items mapped to columns, in order.
	 */
	public Collection getDataItems()
	{
		return new ArrayList(_columns.values());
	}
}
