/* Stand-in for the platform's information service: a metadata object found by a search. */
package com.ralnoro.services.information.metadata;

/**
 * A metadata object and the repository entity it describes.
 */
public interface MetadataInterface
{
	/** @return the object's Name attribute. */
	String getName();

	/** @return the repository entity. */
	Object getRepositoryEntity();
}
