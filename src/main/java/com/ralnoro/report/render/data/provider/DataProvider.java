package com.ralnoro.report.render.data.provider;

import com.ralnoro.report.render.ReportRenderException;

/**
 * A source of data that stays open while a report section is rendered. Handed in by the caller.
 */
public interface DataProvider {
	/**
	 * Closes the provider and releases its resources.
	 */
	void close() throws ReportRenderException;
}
