package com.ralnoro.report.render.models;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;

/**
 * The report's data model: a query connector that also applies the current page's by-groups,
 * total labels and optimization.
 */
public interface ReportDataModelInterface extends QueryConnectorInterface {
}
