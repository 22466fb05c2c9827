/* Stand-in for the intelligent query engine: its by-group helpers. */
package com.ralnoro.iquery.dataretrieval.convenience;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sets a query's by-group values.
 */
public class ByGroupCreator
{
	/**
	 * The query's by-group values become the given ones, each key (a DataItem, by its base item's id,
	 * or an id) resolved to the query's own item.
	 * @throws MetadataException when the query lacks a key's item.
	 */
	public static void setByGroupValues(BusinessQuery query, Map values) throws MetadataException
	{
		Map resolved = new LinkedHashMap();
		Iterator it = values.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry entry = (Map.Entry) it.next();
			Object key = entry.getKey();
			String id = key instanceof DataItem ? returnBaseDataItem((DataItem) key).getID() : (String) key;
			try
			{
				resolved.put(query.getDataItem(id), entry.getValue());
			}
			catch (InvalidIDException e)
			{
				throw new MetadataException(e, e.getMessage());
			}
		}
		query.setByGroupValues(resolved);
	}

	/** @return a reference's base item, else the item itself. */
	public static DataItem returnBaseDataItem(DataItem dataItem)
	{
		return dataItem instanceof DataItemReference ? ((DataItemReference) dataItem).getBaseDataItem() : dataItem;
	}
}
