/* Stand-in for the intelligent query engine: a query's data item. */
package com.ralnoro.iquery.metadata.business;

/**
 * A data item of a business query.
 */
public class DataItem
{
	/** The id. */
	private final String _id;
	/** The label. */
	private final String _label;
	/** The id of the item in the result set. */
	private String _resultSetID;
	/** The format. */
	private String _format;

	/**
	 * @param id the id.
	 * @param label the label.
	 */
	public DataItem(String id, String label)
	{
		_id = id;
		_label = label;
	}

	/** @return the id. */
	public String getID()
	{
		return _id;
	}

	/** @return the label. */
	public String getLabel()
	{
		return _label;
	}

	/** @return the id of the item in the result set. */
	public String getResultSetID()
	{
		return _resultSetID;
	}

	/** @param resultSetID the id of the item in the result set. */
	public void setResultSetID(String resultSetID)
	{
		_resultSetID = resultSetID;
	}

	/** @return the format. */
	public String getFormat()
	{
		return _format;
	}

	/** @param format the format. */
	public void setFormat(String format)
	{
		_format = format;
	}
}
