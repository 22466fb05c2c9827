/* Stand-in for the intelligent query engine: its data selection utilities. */
package com.ralnoro.iquery.util;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.physical.AccessPathToRelationalData;

/**
 * Data selection helpers.
 */
public class DataSelectionUtilities
{
	/**
	 * @param map the business model the table is made from.
	 * @param libref the library the table goes in.
	 * @return the path to the library's schema.
	 * @throws MetadataException for a null map or a null or empty libref.
	 */
	public static AccessPathToRelationalData getPhysicalTableAccessPath(InformationMap map, String libref) throws MetadataException
	{
		if (map == null || libref == null || libref.length() == 0)
		{
			throw new MetadataException("No access path without a business model and a libref");
		}
		return new AccessPathToRelationalData(libref);
	}
}
