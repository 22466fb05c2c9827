package com.ralnoro.report.render.configuration;

/**
 * Describes one configuration option: its name, whether it is required, its type and its default.
 */
public class ConfigurationOption {
	/** A text option. */
	public static final int TYPE_STRING = 0;

	/** A true/false option. */
	public static final int TYPE_BOOLEAN = 1;

	/** A whole-number option. */
	public static final int TYPE_INTEGER = 2;

	private final String _name;

	private final boolean _required;

	private final int _type;

	private final String _defaultValue;

	/**
	 * Creates an option with no default value.
	 */
	public ConfigurationOption(String name, boolean required, int type) {
		this(name, required, type, null);
	}

	/**
	 * Creates an option with a default value.
	 */
	public ConfigurationOption(String name, boolean required, int type, String defaultValue) {
		_name = name;
		_required = required;
		_type = type;
		_defaultValue = defaultValue;
	}

	/** @return the option's name. */
	public String getName() {
		return _name;
	}

	/** @return true when the option must have a value. */
	public boolean isRequired() {
		return _required;
	}

	/** @return the option's type, one of the TYPE_ constants. */
	public int getType() {
		return _type;
	}

	/** @return the default value, or null. */
	public String getDefaultValue() {
		return _defaultValue;
	}
}
