package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.CreateTableDataSelection;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.physical.AccessPathToRelationalData;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A query whose rows are cached in a table, and the selection that reads that table.
 */
public class OptimizedQueryModel
{
	/** The selection that creates the table. */
	private CreateTableDataSelection _dataSelection;
	/** The table's name. */
	private String _sasTableName;
	/** The path to the table's schema. */
	private AccessPathToRelationalData _accessPath;
	/** The model's column to item mapper. */
	private final DataItemMapper _dataItemMapper = new DataItemMapper();
	/** The selection that reads the table. */
	private DataSelection _optimizedBaseDataSelection;

	/**
	 * @param dataSelection the selection that creates the table.
	 * @param sasTableName the table's name.
	 * @param accessPath the path to the table's schema.
	 */
	public void initialize(CreateTableDataSelection dataSelection, String sasTableName, AccessPathToRelationalData accessPath)
	{
		_dataSelection = dataSelection;
		_sasTableName = sasTableName;
		_accessPath = accessPath;
	}

	/**
	 * @return the selection that creates the table.
	 */
	public DataSelection getDataSelection()
	{
		return _dataSelection;
	}

	/**
	 * @return the model's column to item mapper.
	 */
	public DataItemMapper getDataItemMapper()
	{
		return _dataItemMapper;
	}

	/**
	 * @return the position of the item with that id in the selection, -1 when absent.
	 */
	public int getDataItemIndex(String baseId)
	{
		List dataItems = _dataSelection.getDataItems();

		for (int i = 0; i < dataItems.size(); i++)
		{
			if (((DataItem) dataItems.get(i)).getID().equals(baseId))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Creates the selection that reads the table schema.sasTableName: the model's items except
	 * those mapped to columns.
	 */
	public void createOptimizedBaseDataSelection()
	{
		InformationMap table = new InformationMap(_accessPath.getRelationalSchema() + "." + _sasTableName, false);
		_optimizedBaseDataSelection = DataSelectionFactory.getInstance().newDataSelection(_sasTableName, table);
		_optimizedBaseDataSelection.setName(_sasTableName);
		Collection mapped = _dataItemMapper.getDataItems();
		Iterator it = _dataSelection.getDataItems().iterator();

		while (it.hasNext())
		{
			DataItem dataItem = (DataItem) it.next();

			if (!mapped.contains(dataItem))
			{
				_optimizedBaseDataSelection.addDataItem(dataItem);
			}
		}
	}

	/**
	 * @return the selection that reads the table, null until created.
	 */
	public DataSelection getOptimizedBaseDataSelection()
	{
		return _optimizedBaseDataSelection;
	}
}
