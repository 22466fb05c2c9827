/*
 * Retrieves result sets for business queries for a report renderer and tracks the data providers
 * opened in each report section so they can be closed later. A retrieval merges the page locator's
 * BY group values into the request and writes localized total labels onto the query. It then lets
 * the report model's optimizer substitute a child query for the current section, applies BY group
 * values directly only when no optimization happened, and runs the query through the query
 * connector. The page locator's section index keys both the optimizer calls and the open-provider
 * map. A connector and a report must be set before initialize(), and the locale, retrieval-policy
 * and resource-closing calls all go through that connector.
 */
package com.ralnoro.report.render.models.data;

import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.FlattenedByGroupData;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.Optimizer;
import com.ralnoro.report.render.optimizer.OptimizerInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The ReportDataModel is responsible for retrieving data using the provided QueryConnectorInterface.
 * <p>
 * In addition, the ReportDataModel is responsible for closing data providers and closing the resources
 * of the query connection.
 * <p>
 * The default <CODE>retrieveModel</CODE> methods append the appropriate BY group values to the provided
 * BusinessQuery.  If you choose to pre-process the BusinessQuery and append the BY group values before
 * calling this class then you should call one of the retrieveModelWithDataAsSpecified() methods because
 * the default <CODE>retrieveModel</CODE> may choose to substitute a different BusinessQuery.
 */
public class ReportDataModel implements ReportDataModelInterface {
	/* Placeholder used until a page locator has been set.
	 * getSectionIndex() returns -1 while it is in place.
	 */
	private static final PageLocatorInterface PAGELOCATOR_NOT_SET = new PageLocatorNotSet();

	/**
	 * May be null; then getOptimizer() yields null and getUseCacheWhenPossible() returns false.
	 */
	private ReportModelInterface  _reportModel;
	
	private QueryConnectorInterface _queryConnection = null;  // the connector is just a "handle" to the provider &/or database that accesses the results of the BusinessQuery
	
	/**
	 * Starts as the shared placeholder, so getSectionIndex() gives -1 and the BY group values are
	 * empty before a real locator is set; getPageLocator() and checkPageLocator() reject it.
	 */
	private PageLocatorInterface _pageLocator = PAGELOCATOR_NOT_SET;
	
	private SASReport _sasReport = null;

	/**
	 * Maps an Integer section index to the list of data providers opened while that section was
	 * current; addDataProvider() fills it and the close methods drain it.
	 */
	private Map _openDataProviders = new HashMap();

	public ReportDataModel(ReportModelInterface reportModel) {
		super();
		_reportModel = reportModel;
	}
	
	/**
	 * Sets the same field as setSASReport().
	 */
	public void setSasReport(SASReport sasReport) {
		_sasReport = sasReport;
	}

	/**
	 * @throws IllegalStateException if the <CODE>_queryConnection</CODE> or <CODE>_sasReport</CODE> is null.
	 */
	public void initialize() {
		// Only checks that both setters were called; nothing else is prepared here.
		if (getQueryConnection() == null) 
			throw new IllegalStateException(RB.getStringResource("ReportDataModel.initialize.GetQueryConnection.txt"));
		
		if (getSASReport() == null) 
			throw new IllegalStateException(RB.getStringResource("ReportDataModel.initialize.GetSASReport.txt"));
	}


	public void setPageLocator(PageLocatorInterface pageLocator) {
		_pageLocator = pageLocator;
	}


	public QueryConnectorInterface getQueryConnection() {
		return _queryConnection;
	}

	public void setQueryConnection(QueryConnectorInterface queryConnection) {
		this._queryConnection = queryConnection;
	}

	public SASReport getSASReport() {
		return _sasReport;
	}

	public void setSASReport(SASReport sasReport) {
	    _sasReport = sasReport;
	}


	public void close(int sectionIndex) throws DataConnectionException {
		// The int is boxed to an Integer, which matches the keys addDataProvider() stores; a
		// section with no providers is ignored, and an emptied list stays in the map.
		List sectionList = (List)_openDataProviders.get(sectionIndex);
		if (sectionList != null) {
			close(sectionList);
		}
	}


	public void close() throws DataConnectionException  {
		ArrayList pendingClose;
		// The map is copied and cleared under its lock, so providers added during closing go into
		// a fresh list; the closing itself runs outside the lock.
		synchronized(_openDataProviders) {
			pendingClose = new ArrayList(_openDataProviders.size());
			pendingClose.addAll(_openDataProviders.values());
			_openDataProviders.clear();
		}
		DataConnectionException failure = null;
		Iterator it = pendingClose.iterator();
		while (it.hasNext()) {
			List sectionList = (List)it.next();
			try {
				close(sectionList);
			} catch (DataConnectionException e) {
				// Every section list is still attempted; only the first failure is kept and
				// rethrown after all are done.
				failure = (failure == null) ? e : failure;
			}
		}
		if (failure != null) {
			throw failure;
		}
	}

	/**
	 * Every provider in the list is closed and the list is cleared. The first provider that fails
	 * to close gives the exception thrown after that.
	 */
	private void close(List sectionList) throws DataConnectionException {
		DataConnectionException failure = null;
		Iterator iter = sectionList.iterator();
		while (iter.hasNext()) {
			DataProvider dataProvider = (DataProvider)iter.next();
			try {
				dataProvider.close();
			} catch (ReportRenderException e) {
				failure = (failure == null) ? new DataConnectionException(e, RB.getStringResource("ReportDataModel.close.ExecutionException.txt")) : failure;
			}
		}
		// The list is cleared even when some closes failed, so a later close does not attempt them
		// again.
		sectionList.clear();
		if (failure != null) {
			throw failure;
		}
	}

	public ResultSetInterface retrieveModel(BusinessQuery businessQuery, Map byGroupValues) throws DataConnectionException {
		// Passes false, so the optimizer runs plain optimizeSection() unless the report model asks
		// for the query cache.
		return retrieveModel(businessQuery, byGroupValues, false);
	}
	
	public ResultSetInterface retrieveModelWithDataAsSpecified(BusinessQuery businessQuery, 
			Map byGroupValues) throws DataConnectionException {
		// Passes true, which selects optimizeSectionWithDataAsSpecified() in the three-way choice
		// of retrieveModel() unless caching is requested.
		return retrieveModel(businessQuery, byGroupValues, true);
	}

	public boolean getUseCacheWhenPossible() {
		// True only when a report model exists and it asks to use the query cache.
		boolean useCacheWhenPossible = false;
		if (_reportModel != null && _reportModel.getUseQueryCacheWhenPossible()) {
			useCacheWhenPossible = true;
		}
		return useCacheWhenPossible;
	}

	public ResultSetInterface retrieveModel(BusinessQuery businessQuery, 
			Map byGroupValues, boolean optimizeWithDataAsSpecified) throws DataConnectionException {
		
		// Merges into the caller's map, so the map must be mutable and is changed as a side
		// effect; locator values overwrite caller entries with the same key, and the placeholder
		// adds nothing.
		if (_pageLocator != null)
			byGroupValues.putAll(_pageLocator.getByGroupValues());
		BusinessQuery optimizedQuery = businessQuery;

	    boolean useCacheWhenPossible = getUseCacheWhenPossible();
		
		// Total labels are written on the caller's query, once for each of the four roles, before
		// that query is handed to getChildQuery().
		setTotalLabel(businessQuery, Role.BACKGROUND);
		setTotalLabel(businessQuery, Role.HIDDEN);
		setTotalLabel(businessQuery, Role.ROW);
		setTotalLabel(businessQuery, Role.COLUMN);

		if (Optimizer.isOn() && getOptimizer() != null) {
			try {
			    // Cache use wins over the data-as-specified flag: with cache true and the flag
			    // true, optimizeSectionUseCacheWhenPossible() is still the one called.
			    if (useCacheWhenPossible) {
					getOptimizer().optimizeSectionUseCacheWhenPossible(getSectionIndex());
			    } else
			        if (optimizeWithDataAsSpecified) {
			        	getOptimizer().optimizeSectionWithDataAsSpecified(getSectionIndex());
			        } else {
			        	getOptimizer().optimizeSection(getSectionIndex());
			        }

				// Within this branch the child query is always requested, but it replaces the
				// original only when the optimizer reports the current section as optimized.
				BusinessQuery possibleOptimizedQuery = getOptimizer().getChildQuery(businessQuery, getSectionIndex(),
						                       byGroupValues);
				if (getOptimizer().wasSectionOptimized(getSectionIndex()))
					optimizedQuery = possibleOptimizedQuery;
			} catch (OptimizationException e) {
				throw new DataConnectionException(e, RB.getStringResource("ReportDataModel.retrieveModel.optimizeOuery.txt"));
			}
		}
		// BY group values are written into the query only when no optimized child query was
		// chosen: no optimizer, or the section not optimized, which also covers Optimizer.isOn()
		// being false.
		if (getOptimizer() == null 
				|| !getOptimizer().wasSectionOptimized(getSectionIndex())) {  
			try {
				ByGroupCreator.setByGroupValues(optimizedQuery, byGroupValues);
			} catch (MetadataException e) { 
				throw new DataConnectionException(e, RB.getStringResource("ReportDataModel.retrieveModel.SetByGroupValues.txt")); 
			}
		}
		// Uses whichever connector is current, including a retrieval policy temporarily set by the
		// policy overloads.
		QueryConnectorInterface queryConnection = getQueryConnection();

		return performQuery(optimizedQuery, queryConnection);
	}


	/**
	 * Tries the connector's computational locale, then the report's locale, then the JVM default;
	 * when the connector gives null and no report is set, the result is null.
	 */
	private Locale getEffectiveViewLocale() {
		Locale locale = null;
		
		locale = getComputationalLocale();
		
		if (locale == null && _sasReport != null) {
			locale = _sasReport.getLocale();
		}
		
		if (locale == null && _sasReport != null) {
			locale = Locale.getDefault();
		}
		
		return locale;
	}
	
	
	/**
	 * Reads the query's total type for one role and writes the matching localized label; an
	 * unknown or null type matches no branch and leaves the query unchanged.
	 */
	private void setTotalLabel(BusinessQuery businessQuery, Role role) throws DataConnectionException {
		
		final Locale locale = getEffectiveViewLocale();
		
		// See if translation of the reserved title is needed and necessary.
		String totalType = businessQuery.getTotalType(role);
		try {
			if ("TOTAL_NONE".equals(totalType))
			{
				// no total, nothing to translate
			}
			else if ("GRANDTOTAL".equals(totalType))
			{
				final String GRANDTOTAL_LABEL = RB.getStringResource("ReportDataModel.label.GRANDTOTAL.txt", locale);
				setTotalLabelIfDifferent(GRANDTOTAL_LABEL, role, totalType, businessQuery);
			}
			else if ("ALLTOTAL".equals(totalType))  
			{
				// ALLTOTAL has no label of its own: it writes both the AXISTOTAL and the SUBTOTAL
				// label for the role, each under its own type name.
				final String AXISTOTAL_LABEL = RB.getStringResource("ReportDataModel.label.AXISTOTAL.txt", locale);
				setTotalLabelIfDifferent(AXISTOTAL_LABEL, role, "AXISTOTAL", businessQuery);

				final String SUBTOTAL_LABEL = RB.getStringResource("ReportDataModel.label.SUBTOTAL.txt", locale);
				setTotalLabelIfDifferent(SUBTOTAL_LABEL, role, "SUBTOTAL", businessQuery);

			}
			else if ("SUBTOTAL".equals(totalType)) 
			{
				final String SUBTOTAL_LABEL = RB.getStringResource("ReportDataModel.label.SUBTOTAL.txt", locale);
				setTotalLabelIfDifferent(SUBTOTAL_LABEL, role, totalType, businessQuery);
			}
			else if  ("AXISTOTAL".equals(totalType))
			{
				final String AXISTOTAL_LABEL = RB.getStringResource("ReportDataModel.label.AXISTOTAL.txt", locale);
				setTotalLabelIfDifferent(AXISTOTAL_LABEL, role, totalType, businessQuery);
			}
		} catch (MetadataException e) {
			// The message pattern gets the total type as argument 0 and the role's text as
			// argument 1.
			final String errorString = RB.getStringResource("ReportDataModel.resolveTotal.setTotalLabel.fmt.txt");
			final String message = MessageFormat.format(errorString, new Object[] {totalType, role.toString()} );
			throw new DataConnectionException(e, message);
		}
	}


	private void setTotalLabelIfDifferent(final String newValue, Role role,
			String totalType, BusinessQuery businessQuery)
			throws MetadataException
	{
		// we may not need to set the Total Label at all.
		final String oldValue = businessQuery.getTotalLabel(role, totalType);
		// Writes only when the text differs; a null stored label counts as different, so it gets
		// filled in.
		if (newValue.equals(oldValue) == false)
			businessQuery.setTotalLabel(newValue, role, totalType);
	}

	/**
	 * Execute the businessQuery using the QueryConnector and return the result.
	 * @throws DataConnectionException
	 */
	protected ResultSetInterface performQuery(BusinessQuery optimizedQuery,
			QueryConnectorInterface queryConnection)
			throws DataConnectionException {
		// The connector takes a list, so the single query is wrapped and its result is picked out
		// by the query's ID; a map without that ID yields null.
		List dataSelectionList = new LinkedList();
		dataSelectionList.add(optimizedQuery);
		Map queryResultMap = null;
		try {
			queryResultMap = queryConnection.retrieveQueryResultMap(dataSelectionList);
		} catch (IntelligentQueryException e) {
			throw new DataConnectionException(e, RB.getStringResource("ReportDataModel.retrieveModel.GetQueryConnection.txt"));
		}
		return (ResultSetInterface)queryResultMap.get(optimizedQuery.getID());
	}


	/**
	 * The placeholder itself reports -1, so -1 means no real locator whether the field is null or
	 * still the placeholder.
	 */
	public int getSectionIndex() {
		/*
		 * Use -1 for the section index when no page locator is available.
		 */
		int sectionIndex = -1;
		if (_pageLocator != null)
			sectionIndex = _pageLocator.getSectionIndex();
		return sectionIndex;
	}

	public PageLocatorInterface getPageLocator() {
		// Rejects only the placeholder; a locator explicitly set to null is returned as null.
		if (_pageLocator == PAGELOCATOR_NOT_SET) {
			String message = RB.getStringResource("ReportDataModel.getPageLocator.NotSet.exception.txt");
			throw new IllegalStateException(message);
		}
		return _pageLocator;
	}


	public ResultSetInterface retrieveModel(BusinessQuery businessQuery)
			throws DataConnectionException {
		// A fresh mutable map, so the locator's BY group values can be merged without touching the
		// caller's data.
		return retrieveModel(businessQuery, new HashMap());
	}

	public ResultSetInterface retrieveModelWithDataAsSpecified(BusinessQuery businessQuery)
			throws DataConnectionException {
		return retrieveModelWithDataAsSpecified(businessQuery, new HashMap());
	}

	public Map retrieveQueryResultMap(List businessQueryList)
		throws IntelligentQueryException
	{
		// Each query gets a default retrieval with no extra BY group values; a repeated ID keeps
		// the last result, and the first failure aborts the loop so the results gathered so far
		// are not returned.
		Map queryResultMap = new HashMap();
		Iterator iter = businessQueryList.iterator();
		while(iter.hasNext())
		{
			BusinessQuery businessQuery = (BusinessQuery)iter.next();
			String id = businessQuery.getID();
			try {
				queryResultMap.put(id, retrieveModel(businessQuery));
			} catch (DataConnectionException e) {
				throw new IntelligentQueryException(e, RB.getStringResource("ReportDataModel.retrieveQueryResultMap.Put.txt"));
			}
		}
		return queryResultMap;
	}

	public Map retrieveQueryResultMap(List businessQueryList, RetrievalPolicy retrievalPolicy)
		throws IntelligentQueryException
	{
		// Same loop as the overload above, but each retrieval runs under the given policy through
		// the policy overload.
		Map queryResultMap = new HashMap();
		Iterator iter = businessQueryList.iterator();
		while(iter.hasNext())
		{
			BusinessQuery businessQuery = (BusinessQuery)iter.next();
			String id = businessQuery.getID();
			try {
				queryResultMap.put(id, retrieveModel(businessQuery, retrievalPolicy));
			} catch (DataConnectionException e) {
				throw new IntelligentQueryException(e, RB.getStringResource("ReportDataModel.retrieveQueryResultMap.PutQueryResultMap.txt"));
			}
		}
		return queryResultMap;
	}

	public RetrievalPolicy getRetrievalPolicy() {
		// The policy is read from and written to the connector, so a connector must be set first.
		return getQueryConnection().getRetrievalPolicy();
	}

	public void setRetrievalPolicy(RetrievalPolicy policy) {
		getQueryConnection().setRetrievalPolicy(policy);
	}

	public ResultSetInterface retrieveModel(BusinessQuery businessQuery, RetrievalPolicy retrievalPolicy, Map byGroupValues)
	throws DataConnectionException {
		QueryConnectorInterface queryConnector = getQueryConnection();
		// The connector's policy is swapped for this one call and restored in the finally block
		// even when retrieval throws, so later retrievals see the previous policy.
		RetrievalPolicy oldRetrievalPolicy = queryConnector.getRetrievalPolicy();
		queryConnector.setRetrievalPolicy(retrievalPolicy);
		ResultSetInterface resultSetInterface = null;
		try {
			resultSetInterface = retrieveModel(businessQuery, byGroupValues);
		} finally {
			queryConnector.setRetrievalPolicy(oldRetrievalPolicy);
		}
		return resultSetInterface;
	}

	public ResultSetInterface retrieveModel(BusinessQuery businessQuery, RetrievalPolicy retrievalPolicy)
		throws DataConnectionException {
		return retrieveModel(businessQuery, retrievalPolicy, new HashMap());
	}


	public void addDataProvider(DataProvider dataProvider) {
		// Keyed by the current section index, which is -1 when no real locator is set, so all
		// providers opened before a locator exists share one list.
		Integer index = getSectionIndex();
		List sectionList = (List)_openDataProviders.get(index);
		if (sectionList == null) {
			sectionList = new ArrayList();
			_openDataProviders.put(index, sectionList);
		}
		sectionList.add(dataProvider);
	}

	public String getCurrentByGroupLabel(DataItem dataItem) throws DataConnectionException {
		// Fails fast without a real locator; before the lookup, the item is swapped for the
		// optimizer's BY group item when optimization is active for the current section.
		checkPageLocator();
		dataItem = getPossiblyOptimizedByGroupDataItem(dataItem);
		try {
			return _pageLocator.getByGroupLabel(dataItem);
		} catch (MetadataException e) {
			throw new DataConnectionException(e, e.getMessage());
		}
	}


	public Object getCurrentUnformattedByGroupValue(DataItem dataItem)  throws ReportRenderException {
		checkPageLocator();
		// Same mapping as getCurrentByGroupLabel(), but it returns the raw value and reports
		// failures as ReportRenderException.
		DataItem byGroupDataItem = getPossiblyOptimizedByGroupDataItem(dataItem);
		try {
			return _pageLocator.getUnformattedByGroupValue(byGroupDataItem);
		} catch (MetadataException e) {
			throw new ReportRenderException(e, e.getMessage());
		}
	}

	/**
	 * Given a DataItem, that may be optimized, return its original DataItem.
	 */
	private DataItem getOriginalDataItem(DataItem dataItem) {
		// When no optimizer is active for the section, the input itself is the answer.
		DataItem original = dataItem;
		if (getOptimizer() != null && getOptimizer().isActive(getSectionIndex()))
			original = getOptimizer().getOriginalDataItem(getSectionIndex(), dataItem);
		return original; 
	}

	/**
	 * Given a DataItem Id, that may be optimized, return its original DataItem,
	 * or null if the optimizer is not active.
	 */
	private DataItem getOriginalDataItem(String dataItemId) {
		// Unlike the DataItem overload, null here means no optimizer is active, and
		// setByGroupFilterValues() then keeps the plain ID as the key.
		DataItem original = null;
		if (getOptimizer() != null && getOptimizer().isActive(getSectionIndex()))
			original = getOptimizer().getOriginalDataItem(getSectionIndex(), dataItemId);
		return original; 
	}
	
	
	/**
	 * Rejects both a null locator and the placeholder, whereas getPageLocator() rejects only the
	 * placeholder.
	 */
	private void checkPageLocator() {
		if (_pageLocator == null || _pageLocator == PAGELOCATOR_NOT_SET) {
			String message = RB.getStringResource("ReportDataModel.checkPageLocator.illegal.state.exception.txt");
			throw new IllegalStateException(message);
		}
	}

	/**
	 * If optimized, return the corresponding DataItem from the optimized query,
	 * else return the original DataItem.
	 */
	private DataItem getPossiblyOptimizedByGroupDataItem(DataItem dataItem) {
		// An optimizer failure is only logged; the caller then goes on with the unmapped item.
		if (getOptimizer() != null && getOptimizer().isActive(getSectionIndex()))
			try {
				dataItem = getOptimizer().getByGroupDataItem(getSectionIndex(), dataItem);
			} catch (OptimizationException e) {
				RendererLogger.error(e.getMessage(), e);
			}
		return dataItem;
	}


	public void closeResources(SessionContextInterface sessionContext, int options)
	throws DataRetrievalException, ExecutionException {
		// Closes resources on the connector only; open data providers are closed separately by the
		// close methods.
		getQueryConnection().closeResources(sessionContext, options);
	}

	public void closeResult(ResultSetInterface result)
			throws DataRetrievalException {
		getQueryConnection().closeResult(result);
	}

	/**
	 * Needs a connector; getEffectiveViewLocale() depends on this as its first choice.
	 */
	public Locale getComputationalLocale() {
		return getQueryConnection().getComputationalLocale();
	}

	public void setComputationalLocale(Locale overrideComputationalLocale) {
		getQueryConnection().setComputationalLocale(overrideComputationalLocale);
	}

	/**
	 * Looked up on every call, so it reflects the report model's current optimizer; null when no
	 * report model is set.
	 */
	private OptimizerInterface getOptimizer() {
		OptimizerInterface optimizer = null;
		if (getReportModel() != null)
			optimizer = getReportModel().getOptimizer();
		return optimizer; 
	}

	/**
	 * @return 	an instance of ReportModelInterface.
	 */
	public ReportModelInterface getReportModel() {
		return _reportModel;
	}


	/**
	 * The ID comes from the base item of the optimized BY group item, while getBaseItemLabel()
	 * works on the item as given.
	 */
	private String baseItemId(DataItem byGroupDataItem) throws DataConnectionException {
		byGroupDataItem = getPossiblyOptimizedByGroupDataItem(byGroupDataItem);
		try {
			return ByGroupCreator.returnBaseDataItem(byGroupDataItem).getID();
		} catch (InvalidIDException e) {
			throw new DataConnectionException(e, e.getMessage());
		}
	}
	private String getBaseItemLabel(DataItem byGroupDataItem) {
		return ByGroupCreator.returnBaseDataItem(byGroupDataItem).getLabel();
	}

	public SimplePageLocator[] getFlattenedByGroups(DataItem byGroupDataItem)
		throws DataConnectionException {
		checkPageLocator();
		// The flattened BY group data is asked for the locators that match the base item's ID and
		// label.
		return _pageLocator.getFlattenedByGroupData().getPageLocators(baseItemId(byGroupDataItem), getBaseItemLabel(byGroupDataItem));
	}

	public void setFlattenedByGroup(SimplePageLocator pageLocator) {
		checkPageLocator();
		_pageLocator.getFlattenedByGroupData().setPageLocator(pageLocator);
	}

	public String getCurrentId(int level) {
		checkPageLocator();
		return _pageLocator.getCurrentId(level);
	}

	public SimplePageLocator[][] getFlattenedByGroupPageLoocators() {
		// With no real locator an empty array is returned instead of failing, unlike the setters,
		// which call checkPageLocator().
		return _pageLocator != PAGELOCATOR_NOT_SET && _pageLocator != null ?
				_pageLocator.getFlattenedByGroupData().getFlattenedByGroupPageLocators() 
				: new SimplePageLocator[0][0]; 
	}	
	
	public SimplePageLocator[] getCurrentFlattendByGroupPageLocators() {
		return _pageLocator != PAGELOCATOR_NOT_SET && _pageLocator != null ?
				_pageLocator.getFlattenedByGroupData().getCurrentFlattenedByGroupPageLocators() 
				: new SimplePageLocator[0];
	}

	public void setCurrentFlattenedByGroupPageLocators(SimplePageLocator[] currentPageLocators) {
		checkPageLocator();
		_pageLocator.getFlattenedByGroupData().setCurrentFlattenedByGroupPageLocators(currentPageLocators);
	}

	public void setByGroupFilterValues(BusinessQuery query) {
		Map byGroups = new HashMap();
		// getPageLocator() throws while the placeholder is in place; the values are copied into a
		// new map, so the rewrite below leaves the locator's own map alone.
		PageLocatorInterface pageLocator = getPageLocator();
		byGroups.putAll(pageLocator.getByGroupValues());
		
		if (byGroups.size() > 0) {
			Map newByGroups = new HashMap();
			
			Iterator it = byGroups.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry)it.next();
				Object key = entry.getKey();
				// DataItem keys are read as references and replaced by the original of their base
				// item; String keys become original items when the optimizer knows them and
				// otherwise stay as IDs; keys of any other type are dropped.
				if (key instanceof DataItem) {
					DataItem baseDataItem = ((DataItemReference)key).getBaseDataItem();
					DataItem originalDataItem = getOriginalDataItem(baseDataItem);
					
					newByGroups.put(originalDataItem, entry.getValue());
				} else if (key instanceof String) {
					DataItem originalDataItem = getOriginalDataItem((String)key);
					if (originalDataItem != null) {
						newByGroups.put(originalDataItem, entry.getValue());
					} else {
						newByGroups.put(key, entry.getValue());
					}
				}
			}
			
			try {
				ByGroupCreator.setByGroupValues(query, newByGroups);
			} catch (MetadataException e) {
				// A failure to apply the values is only logged, not thrown.
				RendererLogger.warn(e.getMessage());
			}
		
		}
	}

	/**
	 * Null-object locator: it reports no pages, section -1, an empty BY group map and null for
	 * every other lookup, so code that reads the section index or BY group values works before a
	 * real locator is set.
	 */
	static class PageLocatorNotSet implements PageLocatorInterface {
		public int count() {
			return 0;
		}

		public PageLocatorInterface getPageLocatorForFirstPageOfSection(int sectionIndex) {
			return null;
		}

		public PageLocatorInterface getPageLocatorForLastPageOfSection(int sectionIndex) {
			return null;
		}

		public String getByGroupLabel(String byGroupValueId) {
			return null;
		}

		public String getByGroupLabel(int index) {
			return null;
		}

		public String getByGroupLabel(DataItem byGroupItem) {
			return null;
		}

		public String[] getByGroupLabels(int index) {
			return null;
		}

		public String getByGroupValue(String byGroupValueId) {
			return null;
		}

		public String getByGroupValue(int index) {
			return null;
		}

		public Object getUnformattedByGroupValue(DataItem byGroupItem) {
			return null;
		}

		public String getByGroupValueId(int index) {
			return null;
		}

		/**
		 * Returns the shared immutable empty map, which retrieveModel() merges with no effect.
		 */
		public Map getByGroupValues() {
			return Collections.EMPTY_MAP;
		}

		public String getCurrentId(int level) {
			return null;
		}

		public FlattenedByGroupData getFlattenedByGroupData() {
			return null;
		}

		public int getPageNumber() {
			return 0;
		}

		public int getSectionIndex() {
			return -1;
		}
		
	}
}
