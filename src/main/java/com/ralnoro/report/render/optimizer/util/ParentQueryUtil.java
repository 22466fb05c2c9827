package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.report.render.optimizer.models.collections.FormattingInfo;

import java.util.Iterator;
import java.util.Map;

/**
 * Helpers that prepare the parent query's data selection.
 */
public final class ParentQueryUtil
{
	private ParentQueryUtil()
	{
	}

	/**
	 * @return each data item of the selection with its format.
	 */
	public static FormattingInfo getFormattingInfo(DataSelection dataSelection)
	{
		FormattingInfo formattingInfo = new FormattingInfo();
		Iterator it = dataSelection.getDataItems().iterator();

		while (it.hasNext())
		{
			DataItem dataItem = (DataItem) it.next();
			formattingInfo.addFormat(dataItem, dataItem.getFormat());
		}

		return formattingInfo;
	}

	/**
	 * Makes the selection return summarised rows.
	 */
	public static void makeAggregated(DataSelection dataSelection) throws MetadataException
	{
		dataSelection.setDetailed(false);
	}

	/**
	 * Makes the selection return detail rows.
	 */
	public static void makeDetailed(DataSelection dataSelection) throws MetadataException
	{
		dataSelection.setDetailed(true);
	}

	/**
	 * Puts the captured formats back on the selection's data items.
	 */
	public static void resolveFilterFormatting(DataSelection dataSelection, FormattingInfo formattingInfo)
	{
		Map formats = formattingInfo.getFormats();
		Iterator it = dataSelection.getDataItems().iterator();

		while (it.hasNext())
		{
			DataItem dataItem = (DataItem) it.next();

			if (formats.containsKey(dataItem))
			{
				dataItem.setFormat((String) formats.get(dataItem));
			}
		}
	}

	/**
	 * Adds a data item for the column, unless the selection has it already.
	 *
	 * @return the column's data item, whose id is table.column.
	 */
	public static DataItem addColumn(DataSelection dataSelection, QualifiedColumn column)
	{
		Iterator it = dataSelection.getDataItems().iterator();

		while (it.hasNext())
		{
			DataItem dataItem = (DataItem) it.next();

			if (dataItem.getID().equals(column.toString()))
			{
				return dataItem;
			}
		}

		DataItem dataItem = new DataItem(column.toString(), column.getColumnName());
		dataSelection.addDataItem(dataItem);
		return dataItem;
	}
}
