package com.ralnoro.report.render.models;

import com.ralnoro.report.render.ReportRenderException;

/**
 * Thrown when data cannot be retrieved through the query connection.
 */
public class DataConnectionException extends ReportRenderException {
	/**
	 * @param cause the underlying exception.
	 * @param message the message.
	 */
	public DataConnectionException(Throwable cause, String message) {
		super(cause, message);
	}
}
