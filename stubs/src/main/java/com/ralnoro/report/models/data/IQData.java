/* Stand-in for the report definition model: a report's query data, its type and business queries. */
package com.ralnoro.report.models.data;

import com.ralnoro.iquery.metadata.business.BusinessQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a report: a data type and business queries.
 */
public class IQData
{
	/** The data type. */
	private final String _dataType;
	/** The business queries. */
	private final List _businessQueries = new ArrayList();

	/**
	 * @param dataType the data type.
	 */
	public IQData(String dataType)
	{
		_dataType = dataType;
	}

	/** @return the data type. */
	public String getDataType()
	{
		return _dataType;
	}

	/** @param query the business query to add last. */
	public void addBusinessQuery(BusinessQuery query)
	{
		_businessQueries.add(query);
	}

	/** @return the business query at that index, null past the last. */
	public BusinessQuery getBusinessQuery(int index)
	{
		return index < _businessQueries.size() ? (BusinessQuery) _businessQueries.get(index) : null;
	}
}
