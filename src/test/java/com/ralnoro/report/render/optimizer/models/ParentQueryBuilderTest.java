/*
 * Checks ParentQueryBuilder, which turns an OptimizationDataModel of a master model and its
 * children into a ParentQueryModel whose selection creates a table of the master's data in a given
 * libref. The nested Model records what the builder calls on it, so the tests can see which child
 * items were kept, at which index, and how many listeners the master had at that moment. create
 * gives the master selection on SASHELP.CLASS the items NAME and AGE, one calculation using
 * CLASS.HEIGHT, a by-group value and a listener, and adds one plain child and one by-group child.
 */
package com.ralnoro.report.render.optimizer.models;

import static org.junit.Assert.*;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.*;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.*;

import java.util.*;

import org.junit.Test;

public class ParentQueryBuilderTest
{
	/** The smallest model the optimizer hands in: it records what it is told. */
	static class Model implements LookThroughQueryModelInterface
	{
		DataSelection _selection;
		DataItemModelMapping _mapping = new DataItemModelMapping();
		Computations _computations = new Computations();
		boolean _byGroup;
		/**
		 * One entry per keepDataItem call, written as label@index:result listeners n, where n is
		 * the master's listener count at that moment.
		 */
		List _kept = new ArrayList();
		DataItemMapper _mapper;
		/**
		 * The master selection, read inside keepDataItem to count its listeners while the build
		 * runs.
		 */
		DataSelection _master;

		public DataSelection getDataSelection() { return _selection; }
		public DataItemModelMapping getDataItemModelMapping() { return _mapping; }
		public Computations getComputations() { return _computations; }
		public boolean isByGroupModel() { return _byGroup; }
		public void keepDataItem(DataItem item, int index, boolean result)
		{
			_kept.add(item.getLabel() + "@" + index + ":" + result + " listeners " + _master.getListeners().size());
		}
		public void setDataItemMapper(DataItemMapper mapper) { _mapper = mapper; }
	}

	Model _master = new Model();
	Model _child = new Model();
	Model _byGroupChild = new Model();
	DataItem _name = new DataItem("NAME", "Name");

	ParentQueryModel create(boolean aggregated, String libref) throws OptimizationException
	{
		DataSelection master = new DataSelection("Master", new InformationMap("SASHELP.CLASS", false));
		master.addDataItem(_name);
		master.addDataItem(new DataItem("AGE", "Age"));
		master.getByGroupValues().put(_name, "Alfred");
		master.addListener("L");
		_master._selection = master;
		// The calculation reports CLASS.HEIGHT as the column it uses, and the builder adds that
		// column to the parent selection.
		_master._computations.addCalculation(new Calculation((c, depth) -> Arrays.asList(new QualifiedColumn("CLASS", "HEIGHT"))));
		_child._master = master;
		// AGE is mapped with true and NAME with false, and these flags come back as the result
		// part of each keepDataItem entry.
		_child._mapping.addDataItem("AGE", new DataItem("c1", "child age"), true);
		_child._mapping.addDataItem("NAME", new DataItem("c2", "child name"), false);
		// The by-group child maps NAME to the master's own item.
		_byGroupChild._byGroup = true;
		_byGroupChild._mapping.addDataItem("NAME", _name, true);
		// aggregated chooses between a summarized and a detailed parent selection, and T1 is the
		// name of the table to create.
		return ParentQueryBuilder.newInstance(new OptimizationDataModel(_master, Arrays.asList(_child, _byGroupChild), aggregated))
				.createQuery(libref, "T1");
	}

	static List ids(DataSelection selection)
	{
		List ids = new ArrayList();
		for (Object item : selection.getDataItems())
			ids.add(((DataItem) item).getID());
		return ids;
	}

	@Test
	public void createQuery() throws Exception
	{
		ParentQueryModel parent = create(true, "CACHE");

		CreateTableDataSelection selection = (CreateTableDataSelection) parent.getDataSelection();
		assertEquals("ParentDataSelection", selection.getID());
		assertEquals("T1", selection.getName());
		assertEquals("CACHE", selection.getRelationalSchemaForCreation());
		// The master's items come first in their order, followed by the calculation's column under
		// its qualified ID.
		assertEquals(Arrays.asList("NAME", "AGE", "CLASS.HEIGHT"), ids(selection));
		// The mapper holds only the added calculation column.
		assertEquals(Arrays.asList(selection.getDataItem("CLASS.HEIGHT")), parent.getDataItemMapper().getDataItems());
		assertFalse(selection.isDetailed());
		// AGE is reported at index 1 and NAME at index 0, their positions in the parent selection,
		// and the master has no listeners while this happens.
		assertEquals(Arrays.asList("child age@1:true listeners 0", "child name@0:false listeners 0"), _child._kept);
		// The by-group child gets no keepDataItem calls.
		assertTrue(_byGroupChild._kept.isEmpty());
		// The listener is back after the build, and the by-group values are left cleared.
		assertEquals(Arrays.asList("L"), _master._selection.getListeners());
		assertTrue(_master._selection.getByGroupValues().isEmpty());
		// The master model receives the same mapper the parent holds.
		assertSame(parent.getDataItemMapper(), _master._mapper);

		// The base selection reads from the created table CACHE.T1 with the same item IDs.
		DataSelection base = parent.getOptimizedBaseDataSelection();
		assertEquals("CACHE.T1", ((InformationMap) base.getParentBusinessModel()).getName());
		assertEquals(Arrays.asList("NAME", "AGE", "CLASS.HEIGHT"), ids(base));
	}

	@Test
	public void detailedParentAndMissingLibref() throws Exception
	{
		ParentQueryModel parent = create(false, "CACHE");
		assertTrue(parent.getDataSelection().isDetailed());
		// A detailed parent has no calculation column.
		assertEquals(Arrays.asList("NAME", "AGE"), ids(parent.getOptimizedBaseDataSelection()));

		try
		{
			// An empty libref fails, and the OptimizationException wraps a MetadataException.
			create(true, "");
			fail();
		}
		catch (OptimizationException e)
		{
			assertTrue(e.getCause() instanceof MetadataException);
		}
	}
}
