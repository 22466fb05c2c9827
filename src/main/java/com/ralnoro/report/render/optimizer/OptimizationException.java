package com.ralnoro.report.render.optimizer;

/**
 * Thrown when a report section cannot be optimized.
 */
public class OptimizationException extends Exception {
	/**
	 * @param cause the underlying exception.
	 * @param message the message.
	 */
	public OptimizationException(Throwable cause, String message) {
		super(message, cause);
	}
}
