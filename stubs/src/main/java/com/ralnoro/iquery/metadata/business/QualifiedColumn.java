/* Stand-in for the intelligent query engine: a table column an expression refers to. */
package com.ralnoro.iquery.metadata.business;

/**
 * A column qualified by its table.
 */
public class QualifiedColumn
{
	/** The table. */
	private final String _table;
	/** The column. */
	private final String _column;

	/**
	 * @param table the table.
	 * @param column the column.
	 */
	public QualifiedColumn(String table, String column)
	{
		_table = table;
		_column = column;
	}

	/** @return the table. */
	public String getTableName()
	{
		return _table;
	}

	/** @return the column. */
	public String getColumnName()
	{
		return _column;
	}

	/** Equal when table and column are. */
	public boolean equals(Object o)
	{
		return o instanceof QualifiedColumn && _table.equals(((QualifiedColumn) o)._table)
				&& _column.equals(((QualifiedColumn) o)._column);
	}

	/** @return the hash of table and column. */
	public int hashCode()
	{
		return _table.hashCode() * 31 + _column.hashCode();
	}

	/** @return table.column */
	public String toString()
	{
		return _table + "." + _column;
	}
}
