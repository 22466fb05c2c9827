package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;

import java.util.Iterator;

/**
 * Shapes the master selection into the parent query, and the optimized base selection after it
 * has run.
 */
public class ParentQueryTransformer
{
	/** true when the parent aggregates. */
	private final boolean _aggregated;

	/**
	 * @param aggregated true when the parent aggregates.
	 */
	public ParentQueryTransformer(boolean aggregated)
	{
		_aggregated = aggregated;
	}

	/**
	 * Takes the by-group values off the selection: the cached table holds every by-group, and the
	 * children filter it.
	 */
	public void transform(DataSelection dataSelection)
	{
		dataSelection.getByGroupValues().clear();
	}

	/**
	 * For an aggregated parent, gives the optimized base each mapped column's data item, so that
	 * calculations are recomputed from the cached columns; a detailed parent's base stays as it is.
	 */
	public void calculate(DataSelection optimizedBase, DataItemMapper dataItemMapper)
	{
		if (_aggregated)
		{
			Iterator it = dataItemMapper.getDataItems().iterator();

			while (it.hasNext())
			{
				optimizedBase.addDataItem((DataItem) it.next());
			}
		}
	}
}
