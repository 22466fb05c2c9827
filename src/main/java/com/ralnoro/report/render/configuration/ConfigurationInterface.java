package com.ralnoro.report.render.configuration;

/**
 * Read access to configuration values by option name.
 */
public interface ConfigurationInterface {
	/** @return the option's value, or null when it has none. */
	String getStringProperty(String name);

	/** @return the option's value as a boolean; false when it has none. */
	boolean getBooleanProperty(String name);

	/** @return the option's value as an int. */
	int getIntegerProperty(String name);
}
