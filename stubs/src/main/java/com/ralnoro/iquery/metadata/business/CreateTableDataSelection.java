/* Stand-in for the intelligent query engine: a data selection whose rows go into a new table. */
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;

/**
 * A data selection that creates the table schema.name from its rows.
 */
public class CreateTableDataSelection extends DataSelection
{
	/** The schema the table is created in. */
	private String _schema;

	/**
	 * @param id the id.
	 * @param parentBusinessModel the business model queried.
	 */
	CreateTableDataSelection(String id, Object parentBusinessModel)
	{
		super(id, parentBusinessModel);
	}

	/**
	 * @param schema the schema the table is created in.
	 * @throws MetadataException for a null or empty schema.
	 */
	public void setRelationalSchemaForCreation(String schema) throws MetadataException
	{
		if (schema == null || schema.length() == 0)
		{
			throw new MetadataException("No schema to create the table in");
		}
		_schema = schema;
	}

	/** @return the schema the table is created in. */
	public String getRelationalSchemaForCreation()
	{
		return _schema;
	}
}
