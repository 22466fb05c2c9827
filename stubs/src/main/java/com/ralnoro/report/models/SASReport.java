/* Stand-in for the report definition model: a report, of which the renderer reads the locale. */
package com.ralnoro.report.models;

import java.util.Locale;

/**
 * A report definition.
 */
public class SASReport
{
	/** The report's locale. */
	private final Locale _locale;

	/**
	 * @param locale the report's locale.
	 */
	public SASReport(Locale locale)
	{
		_locale = locale;
	}

	/** @return the report's locale. */
	public Locale getLocale()
	{
		return _locale;
	}
}
