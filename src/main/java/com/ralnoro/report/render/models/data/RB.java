package com.ralnoro.report.render.models.data;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Reads the texts of this package from its Resources bundle.
 */
class RB {
	/** The bundle's base name. */
	private static final String BUNDLE = RB.class.getPackage().getName() + ".Resources";

	private RB() {
	}

	/**
	 * @return the text of the key in the default locale.
	 */
	static String getStringResource(String key) {
		return getStringResource(key, null);
	}

	/**
	 * @return the text of the key in the locale; a null locale means the default one.
	 */
	static String getStringResource(String key, Locale locale) {
		return ResourceBundle.getBundle(BUNDLE, locale == null ? Locale.getDefault() : locale).getString(key);
	}
}
