/* Stand-in for the intelligent query engine: a business model queries are built on. */
package com.ralnoro.iquery.metadata.business;

/**
 * A named business model, relational or ROLAP.
 */
public class InformationMap
{
	/** The name. */
	private final String _name;
	/** true for a ROLAP model. */
	private final boolean _rolap;

	/**
	 * @param name the name, the source table of its queries.
	 * @param rolap true for a ROLAP model.
	 */
	public InformationMap(String name, boolean rolap)
	{
		_name = name;
		_rolap = rolap;
	}

	/** @return the name. */
	public String getName()
	{
		return _name;
	}

	/** @return true for a ROLAP model. */
	public boolean isROLAP()
	{
		return _rolap;
	}
}
