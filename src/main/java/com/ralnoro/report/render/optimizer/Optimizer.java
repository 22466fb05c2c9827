package com.ralnoro.report.render.optimizer;

import com.ralnoro.report.render.configuration.Configuration;
import com.ralnoro.report.render.configuration.ConfigurationOption;

/**
 * Tells whether query optimization is switched on. The option is named with the package prefix,
 * as the table management options are, and is on when unset or set to true; any other value turns it off.
 */
public final class Optimizer {
	/** Property name of the switch. */
	public static final String PROPERTY_ON = Optimizer.class.getPackage().getName() + ".on";

	private static final ConfigurationOption[] _configurationOptions = {
			new ConfigurationOption(PROPERTY_ON, false, ConfigurationOption.TYPE_BOOLEAN, "true") };

	private Optimizer() {
	}

	/**
	 * @return true when optimization is on; the option is read on each call.
	 */
	public static boolean isOn() {
		return new Configuration(_configurationOptions).getBooleanProperty(PROPERTY_ON);
	}
}
