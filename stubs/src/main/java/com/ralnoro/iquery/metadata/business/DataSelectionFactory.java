/* Stand-in for the intelligent query engine: its data selection factory. */
package com.ralnoro.iquery.metadata.business;

import java.util.Iterator;

/**
 * Makes data selections.
 */
public class DataSelectionFactory
{
	/** The instance. */
	private static final DataSelectionFactory INSTANCE = new DataSelectionFactory();

	/** @return the instance. */
	public static DataSelectionFactory getInstance()
	{
		return INSTANCE;
	}

	/**
	 * @param from the selection to copy: id, business model, detail flag and the same items; not
	 *            its by-group values or listeners.
	 * @return the new create-table selection.
	 */
	public CreateTableDataSelection newCreateTableDataSelection(DataSelection from)
	{
		CreateTableDataSelection selection = new CreateTableDataSelection(from.getID(), from.getParentBusinessModel());
		selection.setDetailed(from.isDetailed());
		Iterator it = from.getDataItems().iterator();
		while (it.hasNext())
		{
			selection.addDataItem((DataItem) it.next());
		}
		return selection;
	}

	/**
	 * @return a new selection of that id on that business model.
	 */
	public DataSelection newDataSelection(String id, Object parentBusinessModel)
	{
		return new DataSelection(id, parentBusinessModel);
	}
}
