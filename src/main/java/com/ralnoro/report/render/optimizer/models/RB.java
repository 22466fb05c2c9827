package com.ralnoro.report.render.optimizer.models;

import java.util.ResourceBundle;

/**
 * Reads the texts of this package from its Resources bundle.
 */
class RB
{
	/** The bundle's base name. */
	private static final String BUNDLE = "com.ralnoro.report.render.optimizer.models.Resources";

	private RB()
	{
	}

	/**
	 * @return the text of the key in the default locale.
	 */
	static String getStringResource(String key)
	{
		return ResourceBundle.getBundle(BUNDLE).getString(key);
	}
}
