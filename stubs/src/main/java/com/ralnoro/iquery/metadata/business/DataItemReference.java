/* Stand-in for the intelligent query engine: a data item that refers to a base item. */
package com.ralnoro.iquery.metadata.business;

/**
 * A data item standing for a base data item under its own id.
 */
public class DataItemReference extends DataItem
{
	/** The base item. */
	private final DataItem _base;

	/**
	 * @param id the id.
	 * @param base the base item, whose label this one takes.
	 */
	public DataItemReference(String id, DataItem base)
	{
		super(id, base.getLabel());
		_base = base;
	}

	/** @return the base item. */
	public DataItem getBaseDataItem()
	{
		return _base;
	}
}
