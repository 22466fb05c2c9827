package com.ralnoro.report.render.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * A configuration read once, when it is created, from the Java system properties named by its options.
 * An option without a system property takes its default value.
 */
public class Configuration implements ConfigurationInterface {
	/** Maps an option name to its value. */
	private final Map _values = new HashMap();

	/**
	 * Reads the value of each option.
	 *
	 * @throws IllegalStateException if a required option has neither a value nor a default.
	 */
	public Configuration(ConfigurationOption[] options) {
		for (int i = 0; i < options.length; i++) {
			ConfigurationOption option = options[i];
			String value = System.getProperty(option.getName(), option.getDefaultValue());
			if (value == null && option.isRequired()) {
				throw new IllegalStateException("Required configuration option not set: " + option.getName());
			}
			_values.put(option.getName(), value);
		}
	}

	public String getStringProperty(String name) {
		return (String)_values.get(name);
	}

	public boolean getBooleanProperty(String name) {
		return Boolean.valueOf(getStringProperty(name)).booleanValue();
	}

	public int getIntegerProperty(String name) {
		return Integer.parseInt(getStringProperty(name).trim());
	}
}
