/* Stand-in for the platform's information service: a metadata search filter. */
package com.ralnoro.services.information;

/**
 * Selects the metadata objects whose attribute compares to a value.
 */
public class Filter
{
	/** The attribute compared. */
	private final String _attribute;

	/** The comparison; the stand-in compares for equality. */
	private final int _comparison;

	/** The value compared to. */
	private final String _value;

	/** The metadata server's search flags. */
	private int _omrFlags = 0;

	/**
	 * @param attribute the attribute compared.
	 * @param comparison the comparison.
	 * @param value the value compared to.
	 */
	public Filter(String attribute, int comparison, String value)
	{
		_attribute = attribute;
		_comparison = comparison;
		_value = value;
	}

	/** @param omrFlags the metadata server's search flags. */
	public void setOMRFlags(int omrFlags)
	{
		_omrFlags = omrFlags;
	}

	/** @return the attribute compared. */
	public String getAttribute()
	{
		return _attribute;
	}

	/** @return the value compared to. */
	public String getValue()
	{
		return _value;
	}
}
