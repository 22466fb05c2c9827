package com.ralnoro.report.render;

/**
 * The base exception of the report renderer.
 */
public class ReportRenderException extends Exception {
	/**
	 * @param cause the underlying exception.
	 * @param message the message.
	 */
	public ReportRenderException(Throwable cause, String message) {
		super(message, cause);
	}
}
