package com.ralnoro.report.render.optimizer.models.collections;

import com.ralnoro.iquery.metadata.business.DataItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The formats of a selection's data items, captured to be put back later.
 */
public class FormattingInfo
{
	/** DataItem to its format. */
	private final Map _formats = new LinkedHashMap();

	/**
	 * Captures an item's format.
	 */
	public void addFormat(DataItem dataItem, String format)
	{
		_formats.put(dataItem, format);
	}

	/**
	 * @return the captured DataItem to format map.
	 */
	public Map getFormats()
	{
		return _formats;
	}
}
