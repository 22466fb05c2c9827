/* Stand-in for the intelligent query engine: the role of a query's items. */
package com.ralnoro.iquery.metadata.business;

/**
 * The roles whose totals a query keeps.
 */
public enum Role
{
	BACKGROUND, HIDDEN, ROW, COLUMN
}
