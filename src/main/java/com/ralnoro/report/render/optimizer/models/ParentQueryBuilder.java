package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.dataretrieval.ConnectionConfiguration;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.CreateTableDataSelection;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.physical.AccessPathToRelationalData;
import com.ralnoro.iquery.util.DataSelectionUtilities;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.Calculation;
import com.ralnoro.report.render.optimizer.models.collections.DataItemModelMapping;
import com.ralnoro.report.render.optimizer.models.collections.ListenerCollection;
import com.ralnoro.report.render.optimizer.util.ParentQueryUtil;

import java.util.Iterator;
import java.util.List;

/**
 * ParentQueryBuilder builds the parent query based on the master model of
 * the optimization data model.
 * <p>
 * The following are some of the items that are added to the query:
 * <ul><li> The Base query is added
 * <li>The columns used by the calculations are added
 * <li>The data items of the look-through models are kept
 * </ul>
 */
public class ParentQueryBuilder extends AbstractQueryBuilder implements ParentQueryBuilderInterface
{
	/** The cloned data selection */
    private DataSelection _clonedDataSelection;
    /**
     * Default factory; its transformer is chosen per run from the model's aggregate-on-parent
     * flag.
     */
    private ParentQueryTransformerFactory _transformerFactory = new DefaultParentQueryTransformerFactory();

    /**
     * Protected constructor.
     */
    protected ParentQueryBuilder(OptimizationDataModel dataModel)
    {
        super(dataModel);
    }

    /** Creates a new parent query builder.
 * @param dataModel a data model.
 * @return the parent query builder interface.
 */
	public static ParentQueryBuilderInterface newInstance(OptimizationDataModel dataModel)
	{
		return new ParentQueryBuilder(dataModel);
	}

    /**
     * Creates a data selection object for the ParentQuery
     * 
     * @param sasTablename
     *            sasTablename
     * @param accessPathToRelationalData
     *            accessPathToRelationalData
     * @return the data selection
     */
    private CreateTableDataSelection createDataSelection(String sasTablename, AccessPathToRelationalData accessPathToRelationalData)
            throws OptimizationException
    {
        DataSelectionFactory dataSelectionFactory = DataSelectionFactory.getInstance();
        // Built from the already transformed master selection, so the transform in createQuery has
        // to run before this method.
        CreateTableDataSelection parentDataSelection = dataSelectionFactory.newCreateTableDataSelection(_clonedDataSelection);

        try
        {
            parentDataSelection.setID("ParentDataSelection");
            parentDataSelection.setName(sasTablename);
            parentDataSelection.setRelationalSchemaForCreation(accessPathToRelationalData.getRelationalSchema());
        }
        catch (MetadataException e)
        {
            throw new OptimizationException(e, RB.getStringResource("ParentQueryBuilder.optimizer.createDataSelection.OptimizationException.txt"));
        }

        // Every column referenced by a master-model calculation is added to the parent and mapped.
        // The mapper is later handed to transformer.calculate and to the master model, so an
        // unmapped column would be missing there.
        List calculations = getOptimizationDataModel().getMasterModel().getComputations().getCalculations();
        Iterator it = calculations.iterator();

        while (it.hasNext())
        {
            Calculation calculation = (Calculation) it.next();
            buildColumnMapping(parentDataSelection, calculation.getExpression());
        }

        return parentDataSelection;
    }

    /**
     * Builds a mapping between the column that has been added and it's
     * DataItem.
     * 
     * @param parentDataSelection
     * @param expression
     * @throws OptimizationException
     */
	private void buildColumnMapping(DataSelection parentDataSelection, ExpressionInterface expression) throws OptimizationException
	{
		// Collects the qualified columns referenced by the calculation expression.
		List columnToAddToMap = expression.getResources(QualifiedColumn.class, 65535);

		Iterator it = columnToAddToMap.iterator();

		while (it.hasNext())
		{
			QualifiedColumn column = (QualifiedColumn) it.next();
			DataItem dataItem = ParentQueryUtil.addColumn(parentDataSelection, column);
			// Needs getParentQueryModel() to be set already. createQueryModel sets it before
			// calling createDataSelection.
			getParentQueryModel().getDataItemMapper().addColumnMapping(column, dataItem);
		}
	}

    /**
     * Creates the ParentQueryModel object that will be execute.
     * 
     * @param libref
     *            libref
     * @param sasTableName
     *            sasTableName
     * @throws OptimizationException
     */
    private void createQueryModel(String libref, String sasTableName) throws OptimizationException
    {
        ParentQueryModel parentQueryModel = new ParentQueryModel(getOptimizationDataModel().isAggregateOnParent());
        // Must be set before createDataSelection, because buildColumnMapping writes into this
        // model's data item mapper.
        setParentQueryModel(parentQueryModel);

        CreateTableDataSelection createTableDataSelection;
        AccessPathToRelationalData tableAccessPath;

        try
        {
            // Requires the selection's parent business model to be an InformationMap, or the cast
            // fails.
            tableAccessPath = DataSelectionUtilities.getPhysicalTableAccessPath((InformationMap) _clonedDataSelection.getParentBusinessModel(), libref);
            // Only getPhysicalTableAccessPath here throws MetadataException; createDataSelection
            // already wraps its own.
            createTableDataSelection = createDataSelection(sasTableName, tableAccessPath);
        }
        catch (MetadataException e)
        {
            throw new OptimizationException(e, RB.getStringResource("ParentQueryBuilder.optimizer.createQueryModel.OptimizationException.txt"));
        }

        // Initialized only after all calculation columns have been added to the create-table
        // selection.
        parentQueryModel.initialize(createTableDataSelection, sasTableName, tableAccessPath);
    }

    /**
     * Adds any items that are found in the lookThroughQueryModel to the
     * ParentQueryModel.
     * 
     * @param lookThroughQueryModel
     *            LookThroughQueryModel
     */
    private void addChildResultItemsToParent(LookThroughQueryModelInterface lookThroughQueryModel)
    {
        DataItemModelMapping dataItemModelMapping = lookThroughQueryModel.getDataItemModelMapping();
        Iterator it = dataItemModelMapping.getDataItemIdList().iterator();

        while (it.hasNext())
        {
            String baseId = (String) it.next();
            keepDataItem(lookThroughQueryModel, baseId);
        }
    }

    /**
     * Marks a DataItem to be maintained for the ParentQueryModel.
     * 
     * @param lookThroughQueryModel
     * @param baseId
     */
    private void keepDataItem(LookThroughQueryModelInterface lookThroughQueryModel, String baseId)
    {
        DataItemModelMapping dataItemModelMapping = lookThroughQueryModel.getDataItemModelMapping();
        DataItem dataItem = dataItemModelMapping.getDataItem(baseId);
        // Looks up where the base item sits in the parent query. The index is passed to the child
        // model along with the item.
        int parentItemIndex = getParentQueryModel().getDataItemIndex(baseId);

        if (RendererLogger.isDebugEnabled())
        {
            RendererLogger.debug("ParentQuery : Keep " + baseId + "=\"" + dataItem.getLabel() + " for child item " + dataItem.getResultSetID() + ".", getClass());
            RendererLogger.debug(" Located in parent on index : " + parentItemIndex, getClass());
        }

        // The last argument tells the child whether this id is one of its result items.
        lookThroughQueryModel.keepDataItem(dataItem, parentItemIndex, dataItemModelMapping.isResultItem(baseId));
    }

    /**
     * Adds several DataItems to the query to be used for the query
     * model
     */
    private void addDataItems()
    {
        List lookThroughModels = getOptimizationDataModel().getLookThroughModels();
        Iterator it = lookThroughModels.iterator();

        while (it.hasNext())
        {
            LookThroughQueryModelInterface lookThroughQueryModel = (LookThroughQueryModelInterface) it.next();

            // By-group look-through models contribute no kept items to the parent.
            if (!lookThroughQueryModel.isByGroupModel())
            {
                addChildResultItemsToParent(lookThroughQueryModel);
            }
        }
    }

    /**
     * Executes the ParentQueryModel
     * 
     * @throws OptimizationException
     */
    private void executeQuery() throws OptimizationException
    {
        QueryConnector queryConnector = new QueryConnector();
        ConnectionConfiguration connectionConfiguration = queryConnector.getRetrievalPolicy().getConnectionConfiguration();
        connectionConfiguration.setConnectionLifetime(1);

        getParentQueryModel().executeQuery(queryConnector);
    }

    /**
     * Creates the ParentQuery by populating all the data necessary (query model,
     * columns, data items)
     * 
     * @param libref
     *            libref
     * @param sasTableName
     *            sasTableName
     * @return the ParentQuery
     * @throws OptimizationException
     *             if the ParentQuery could not be created
     */
    public ParentQueryModel createQuery(String libref, String sasTableName) throws OptimizationException
    {
        // Holds the detached listeners until they are re-attached.
        ListenerCollection listeners = null;
        try
        {
            long time = 0;

            if (RendererLogger.isDebugEnabled())
            {
                // Starts at the negated start time, so adding the end time gives the elapsed time.
                // For example, start 1000 and end 1250 give 250 ms.
                time = -System.currentTimeMillis();
            }

            // Listeners are detached while the parent query is built and executed, then
            // re-attached after execution, or in the finally below if a step fails.
            listeners = removeListeners();

            // We use the master Model's data selection for the query's base
            // data selection.
            setLookThroughQueryModel(getOptimizationDataModel().getMasterModel());
            // Despite the field name, this is the master model's own data selection as returned,
            // and the transform below acts on it.
            _clonedDataSelection = getLookThroughQueryModel().getDataSelection();

            ParentQueryTransformer transformer = _transformerFactory.newInstance(getOptimizationDataModel().isAggregateOnParent());
            transformer.transform(_clonedDataSelection);

			// Order matters: transform, then build the model and column mappings, then keep child
			// items, then execute.
			createQueryModel(libref, sasTableName);

			
			addDataItems();			
			executeQuery();
			addListeners(listeners);
			listeners = null;
			
			if (RendererLogger.isDebugEnabled())
            {
                time += System.currentTimeMillis();
                RendererLogger.debug("Building and executing parent query took : " + time + " ms.", getClass());
            }
						
			ParentQueryModel parentQueryModel = getParentQueryModel();
			
			// Created only after execution. The transformer's calculate step then works on it
			// using the same mapper.
			parentQueryModel.createOptimizedBaseDataSelection();
			transformer.calculate(parentQueryModel.getOptimizedBaseDataSelection(), parentQueryModel.getDataItemMapper());
			
			// The master model shares the parent's mapper from here on.
			getOptimizationDataModel().getMasterModel().setDataItemMapper(parentQueryModel.getDataItemMapper());

            return parentQueryModel;
        }
        finally
        {
            if (listeners != null)
            {
                addListeners(listeners);
            }
            // Runs on success and failure alike, dropping the selection reference.
            disposeResources();
        }
    }

	/**
     * Sets all member objects to null.
     */
    @Override
    protected void disposeResources()
	{
		super.disposeResources();
		_clonedDataSelection = null;
	}
}
