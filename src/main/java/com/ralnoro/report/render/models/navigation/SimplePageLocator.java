package com.ralnoro.report.render.models.navigation;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The locator of one page: a section index and the page's by-group values in level order.
 */
public class SimplePageLocator implements PageLocatorInterface {
	private final int _sectionIndex;

	/** By-group DataItem, or its id, to the value, in level order. */
	private final Map _byGroupValues;

	/** The flattened by-groups this page belongs to; may be null. */
	private final FlattenedByGroupData _flattenedByGroupData;

	/**
	 * @param sectionIndex the page's section.
	 * @param byGroupValues the by-group values in level order: DataItem, or its id, to the value.
	 * @param flattenedByGroupData the flattened by-groups the page belongs to, or null.
	 */
	public SimplePageLocator(int sectionIndex, Map byGroupValues, FlattenedByGroupData flattenedByGroupData) {
		_sectionIndex = sectionIndex;
		_byGroupValues = new LinkedHashMap(byGroupValues);
		_flattenedByGroupData = flattenedByGroupData;
	}

	public Map getByGroupValues() {
		return _byGroupValues;
	}

	public int getSectionIndex() {
		return _sectionIndex;
	}

	/** The label is the value as text. */
	public String getByGroupLabel(DataItem byGroupItem) throws MetadataException {
		return String.valueOf(getUnformattedByGroupValue(byGroupItem));
	}

	/**
	 * @throws MetadataException if the page has no value for the item, by itself or by its id.
	 */
	public Object getUnformattedByGroupValue(DataItem byGroupItem) throws MetadataException {
		Object key = _byGroupValues.containsKey(byGroupItem) ? byGroupItem : byGroupItem.getID();
		if (!_byGroupValues.containsKey(key)) {
			throw new MetadataException("No by-group value for " + byGroupItem.getID());
		}
		return _byGroupValues.get(key);
	}

	public FlattenedByGroupData getFlattenedByGroupData() {
		return _flattenedByGroupData;
	}

	/**
	 * @return the id of the by-group value at the level: the by-group item's id, "=", the value.
	 */
	public String getCurrentId(int level) {
		List entries = new ArrayList(_byGroupValues.entrySet());
		Map.Entry entry = (Map.Entry)entries.get(level);
		Object key = entry.getKey();
		String id = key instanceof DataItem ? ((DataItem)key).getID() : (String)key;
		return id + "=" + entry.getValue();
	}
}
