package com.ralnoro.report.render;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * RendererLogger is the renderer's logging facade over java.util.logging.
 * Messages go to the logger of the given class, or to the renderer's logger when no class is given.
 */
public final class RendererLogger {
	/** The logger used when no class is given. */
	private static final Logger _logger = Logger.getLogger("com.ralnoro.report.render");

	private RendererLogger() {
	}

	/** Logs a debug message. */
	public static void debug(String message) {
		log(Level.FINE, message, null, null);
	}

	/** Logs a debug message for a class. */
	public static void debug(String message, Class source) {
		log(Level.FINE, message, source, null);
	}

	/** Logs a debug message for a class, with its cause. */
	public static void debug(String message, Class source, Throwable t) {
		log(Level.FINE, message, source, t);
	}

	/** Logs an info message. */
	public static void info(String message) {
		log(Level.INFO, message, null, null);
	}

	/** Logs an info message for a class. */
	public static void info(String message, Class source) {
		log(Level.INFO, message, source, null);
	}

	/** Logs a warning. */
	public static void warn(String message) {
		log(Level.WARNING, message, null, null);
	}

	/** Logs a warning with its cause. */
	public static void warn(String message, Throwable t) {
		log(Level.WARNING, message, null, t);
	}

	/** Logs a warning for a class, with its cause. */
	public static void warn(String message, Class source, Throwable t) {
		log(Level.WARNING, message, source, t);
	}

	/** Logs an error. */
	public static void error(String message) {
		log(Level.SEVERE, message, null, null);
	}

	/** Logs an error with its cause. */
	public static void error(String message, Throwable t) {
		log(Level.SEVERE, message, null, t);
	}

	/** Logs an error for a class. */
	public static void error(String message, Class source) {
		log(Level.SEVERE, message, source, null);
	}

	/** Logs an error for a class, with its cause. */
	public static void error(String message, Class source, Throwable t) {
		log(Level.SEVERE, message, source, t);
	}

	/** @return true when debug messages are logged. */
	public static boolean isDebugEnabled() {
		return _logger.isLoggable(Level.FINE);
	}

	/** @return true when info messages are logged. */
	public static boolean isInfoEnabled() {
		return _logger.isLoggable(Level.INFO);
	}

	/** Logs the message at the level on the logger of the source class, or the renderer's logger. */
	private static void log(Level level, String message, Class source, Throwable t) {
		Logger logger = source == null ? _logger : Logger.getLogger(source.getName());
		logger.log(level, message, t);
	}
}
