/* Stand-in for the intelligent query engine: a data selection, a query on a business model. */
package com.ralnoro.iquery.metadata.business;

import java.util.ArrayList;
import java.util.List;

/**
 * A named query on a business model, detailed or summarised, with listeners.
 */
public class DataSelection extends BusinessQuery
{
	/** The business model queried. */
	private final Object _parentBusinessModel;
	/** The name. */
	private String _name;
	/** true for detail rows, false for summarised rows. */
	private boolean _detailed;
	/** The listeners. */
	private final List _listeners = new ArrayList();

	/**
	 * @param id the id.
	 * @param parentBusinessModel the business model queried.
	 */
	public DataSelection(String id, Object parentBusinessModel)
	{
		super(id);
		_parentBusinessModel = parentBusinessModel;
	}

	/** @return the business model queried. */
	public Object getParentBusinessModel()
	{
		return _parentBusinessModel;
	}

	/** @return the name. */
	public String getName()
	{
		return _name;
	}

	/** @param name the name. */
	public void setName(String name)
	{
		_name = name;
	}

	/** @return true for detail rows. */
	public boolean isDetailed()
	{
		return _detailed;
	}

	/** @param detailed true for detail rows, false for summarised rows. */
	public void setDetailed(boolean detailed)
	{
		_detailed = detailed;
	}

	/** @return the live list of listeners. */
	public List getListeners()
	{
		return _listeners;
	}

	/** @param listener the listener to add. */
	public void addListener(Object listener)
	{
		_listeners.add(listener);
	}

	/** @param listener the listener to remove. */
	public void removeListener(Object listener)
	{
		_listeners.remove(listener);
	}
}
