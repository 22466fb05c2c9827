/* Stand-in for the intelligent query engine: a business query (data items, by-group values, totals). */
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A query: its data items in order, its by-group values, and a total type and labels per role.
 */
public class BusinessQuery
{
	/** The id. */
	private String _id;
	/** The data items. */
	private final List _dataItems = new ArrayList();
	/** By-group DataItem to value, in order. */
	private final Map _byGroupValues = new LinkedHashMap();
	/** Role to total type. */
	private final Map _totalTypes = new HashMap();
	/** "role.totalType" to label. */
	private final Map _totalLabels = new HashMap();
	/** How many labels setTotalLabel stored. */
	private int _totalLabelWrites;

	/**
	 * @param id the id.
	 */
	public BusinessQuery(String id)
	{
		_id = id;
	}

	/** @return the id. */
	public String getID()
	{
		return _id;
	}

	/** @param id the id. */
	public void setID(String id)
	{
		_id = id;
	}

	/** @return the live list of data items. */
	public List getDataItems()
	{
		return _dataItems;
	}

	/** @param dataItem the item to add last. */
	public void addDataItem(DataItem dataItem)
	{
		_dataItems.add(dataItem);
	}

	/**
	 * @param id an item id.
	 * @return the item with that id.
	 * @throws InvalidIDException when the query has none.
	 */
	public DataItem getDataItem(String id)
	{
		Iterator it = _dataItems.iterator();
		while (it.hasNext())
		{
			DataItem item = (DataItem) it.next();
			if (item.getID().equals(id))
			{
				return item;
			}
		}
		throw new InvalidIDException("No data item " + id + " in query " + _id);
	}

	/** @return the live map of by-group DataItem to value. */
	public Map getByGroupValues()
	{
		return _byGroupValues;
	}

	/** @param values the by-group values that replace the current ones. */
	public void setByGroupValues(Map values)
	{
		_byGroupValues.clear();
		_byGroupValues.putAll(values);
	}

	/** @return the role's total type, TOTAL_NONE until set. */
	public String getTotalType(Role role)
	{
		String type = (String) _totalTypes.get(role);
		return type == null ? "TOTAL_NONE" : type;
	}

	/** Sets the role's total type. */
	public void setTotalType(Role role, String totalType)
	{
		_totalTypes.put(role, totalType);
	}

	/**
	 * @return the label of the role's total of that type, null until set.
	 * @throws MetadataException for a type other than GRANDTOTAL, SUBTOTAL, AXISTOTAL.
	 */
	public String getTotalLabel(Role role, String totalType) throws MetadataException
	{
		return (String) _totalLabels.get(labelKey(role, totalType));
	}

	/**
	 * Stores the label of the role's total of that type.
	 * @throws MetadataException for a type other than GRANDTOTAL, SUBTOTAL, AXISTOTAL.
	 */
	public void setTotalLabel(String label, Role role, String totalType) throws MetadataException
	{
		_totalLabels.put(labelKey(role, totalType), label);
		_totalLabelWrites++;
	}

	/** @return how many labels setTotalLabel stored. */
	public int getTotalLabelWrites()
	{
		return _totalLabelWrites;
	}

	/** @return the key of a role's label of a total type. */
	private static String labelKey(Role role, String totalType) throws MetadataException
	{
		if (!"GRANDTOTAL".equals(totalType) && !"SUBTOTAL".equals(totalType) && !"AXISTOTAL".equals(totalType))
		{
			throw new MetadataException("No labels for total type " + totalType);
		}
		return role + "." + totalType;
	}
}
