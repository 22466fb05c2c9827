package com.ralnoro.report.render.optimizer.models.collections;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners taken off a data selection, to be put back later.
 */
public class ListenerCollection
{
	/** The listeners. */
	private final List _listeners = new ArrayList();

	/**
	 * @param listener the listener to keep.
	 */
	public void addListener(Object listener)
	{
		_listeners.add(listener);
	}

	/**
	 * @return the listeners.
	 */
	public List getListeners()
	{
		return _listeners;
	}
}
