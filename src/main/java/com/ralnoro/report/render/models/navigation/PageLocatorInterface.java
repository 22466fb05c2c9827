package com.ralnoro.report.render.models.navigation;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;

import java.util.Map;

/**
 * Locates the page being rendered: its section and its by-group values.
 */
public interface PageLocatorInterface {
	/** @return the page's by-group values: by-group DataItem, or its id, to the value. */
	Map getByGroupValues();

	/** @return the index of the page's section. */
	int getSectionIndex();

	/** @return the formatted by-group value of the item on this page. */
	String getByGroupLabel(DataItem byGroupItem) throws MetadataException;

	/** @return the unformatted by-group value of the item on this page. */
	Object getUnformattedByGroupValue(DataItem byGroupItem) throws MetadataException;

	/** @return the flattened by-groups this page belongs to, or null. */
	FlattenedByGroupData getFlattenedByGroupData();

	/** @return the id of the page's by-group value at the level. */
	String getCurrentId(int level);
}
