/* Stand-in for the intelligent query engine: the physical place of relational data. */
package com.ralnoro.iquery.metadata.physical;

/**
 * The relational schema that holds a table.
 */
public class AccessPathToRelationalData
{
	/** The schema. */
	private final String _relationalSchema;

	/**
	 * @param relationalSchema the schema.
	 */
	public AccessPathToRelationalData(String relationalSchema)
	{
		_relationalSchema = relationalSchema;
	}

	/** @return the schema. */
	public String getRelationalSchema()
	{
		return _relationalSchema;
	}
}
