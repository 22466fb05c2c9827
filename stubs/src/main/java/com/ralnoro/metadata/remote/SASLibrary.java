/* Stand-in for the SAS metadata server's library object. */
package com.ralnoro.metadata.remote;

/**
 * A SAS library defined in metadata; its name is the metadata object's Name.
 */
public class SASLibrary
{
	/** The libref. */
	private final String _libref;

	/** @param libref the libref. */
	public SASLibrary(String libref)
	{
		_libref = libref;
	}

	/** @return the libref. */
	public String getLibref()
	{
		return _libref;
	}
}
