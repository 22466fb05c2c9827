/* Stand-in for the platform's information service: a metadata object held in memory. */
package com.ralnoro.services.information.metadata;

/**
 * A named metadata object.
 */
public class Metadata implements MetadataInterface
{
	/** The Name attribute. */
	private final String _name;

	/** The repository entity. */
	private final Object _repositoryEntity;

	/**
	 * @param name the Name attribute.
	 * @param repositoryEntity the repository entity.
	 */
	public Metadata(String name, Object repositoryEntity)
	{
		_name = name;
		_repositoryEntity = repositoryEntity;
	}

	/** @return the Name attribute. */
	public String getName()
	{
		return _name;
	}

	/** @return the repository entity. */
	public Object getRepositoryEntity()
	{
		return _repositoryEntity;
	}
}
