package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.configuration.Configuration;
import com.ralnoro.report.render.configuration.ConfigurationInterface;
import com.ralnoro.report.render.configuration.ConfigurationOption;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContext;

import java.rmi.RemoteException;
import java.rmi.dgc.VMID;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**************************************************************************************
 *
 * {@link TableManager} manages SAS tables used by the cache mechanism.
 *
 * This class is used to generate unique names for SAS tables.  These SAS tables 
 * are maintained in the SAS library specified by the library name configuration 
 * parameter.
 *
 * <p/>
 * <h4><b>System Configuration Properties :</b></h4>
 * 
 * <ul>
 * <li>{@link TableManager#PROPERTY_USE_WORK} : Specifies if the SAS work
 * library is in use.</li>
 * <li>{@link TableManager#PROPERTY_SAS_LIBRARY_NAME} : Specifies the SAS
 * metadata library that is used for cache table management.</li>
 * <li>{@link TableManager#PROPERTY_SASWORKSPACESERVERNAME} : Specifies the SAS
 * Workspace server to use for the above library.</li>
 * <li>{@link TableManager#PROPERTY_STALECHECKMINUTES} : Specifies minutes
 * between stale table checks.</li>
 * <li>{@link TableManager#PROPERTY_STALECHECKSTARTMINUTES} : Specifies startup
 * minutes before the first stale table check is performed.</li>
 * <li>{@link TableManager#PROPERTY_USERSTALECHECKMINUTES} : Specifies minutes 
 * between stale user table cleanup cycles.</li>
 * <li>{@link TableManager#PROPERTY_AGINGTHRESHOLD} : Specifies the age in
 * minutes used by the table cleaner to consider tables for deletion.</li>
 * </ul>
 * 
 */
public final class TableManager implements TableManagerInterface {

	/** Prefix for property names: the package name of this class. */
	private static final String PROPERTY_PREFIX = TableManager.class.getName().substring(0,
			TableManager.class.getName().lastIndexOf('.'));

	/**
	 * Magic string for the SAS work library. An optimizer library name cannot
	 * be work unless the use of work is enabled.
	 */
	public static final String WORK = "work";

	/**
	 * Property name for the SAS libname. Not read by this class;
	 * {@link #PROPERTY_SAS_LIBRARY_NAME} is used instead.
	 */
	public static final String PROPERTY_SASLIBNAME = PROPERTY_PREFIX + ".sasLibname";

	/**
	 * Property name for the SAS metadata library name that is used by the table
	 * management code.
	 */
	public static final String PROPERTY_SAS_LIBRARY_NAME = PROPERTY_PREFIX + ".sasLibraryName";

	/**
	 * Property name for the flag that allows the SAS work library to be used
	 * as the table management library.
	 */
	public static final String PROPERTY_USE_WORK = PROPERTY_PREFIX + ".useWork";

	/**
	 * Property name containing the name of the SAS WorkspaceServer used for
	 * configured library.
	 */
	public static final String PROPERTY_SASWORKSPACESERVERNAME = PROPERTY_PREFIX + ".sasWorkspaceServerName";

	/**
	 * Property name for threshold age of sas table promoting deletion.
	 */
	public static final String PROPERTY_AGINGTHRESHOLD = PROPERTY_PREFIX + ".agingThresholdMinutes";

	/**
	 * Property name for time between stale table checks.
	 */
	public static final String PROPERTY_STALECHECKMINUTES = PROPERTY_PREFIX + ".staleCheckMinutes";

	/**
	 * Property name for minutes before the first stale table check is
	 * performed.
	 */
	public static final String PROPERTY_STALECHECKSTARTMINUTES = PROPERTY_PREFIX + ".staleCheckStartMinutes";

	/**
	 * Property name for time between stale user table cleanup cycles.
	 */
	public static final String PROPERTY_USERSTALECHECKMINUTES = PROPERTY_PREFIX + ".userStaleCheckMinutes";

	/**
	 * Property name for time the SAS session will remain open with no
	 * activity before inactive sas tables are deleted.
	 */
	public static final String PROPERTY_INACTIVEDELETEMINUTES = PROPERTY_PREFIX + ".inactiveDeleteMinutes";

	/** Milliseconds per minute. */
	private final static long MILLISECONDS_PER_MINUTE = 60000;

	/** An array of configuration options. */
	private static final ConfigurationOption[] _configurationOptions = {
			new ConfigurationOption(PROPERTY_SAS_LIBRARY_NAME, true, ConfigurationOption.TYPE_STRING),
			new ConfigurationOption(PROPERTY_USE_WORK, false, ConfigurationOption.TYPE_BOOLEAN),
			new ConfigurationOption(PROPERTY_SASWORKSPACESERVERNAME, true, ConfigurationOption.TYPE_STRING),
			new ConfigurationOption(PROPERTY_AGINGTHRESHOLD, false, ConfigurationOption.TYPE_INTEGER, "1440"),
			new ConfigurationOption(PROPERTY_STALECHECKMINUTES, false, ConfigurationOption.TYPE_INTEGER, "720"),
			new ConfigurationOption(PROPERTY_STALECHECKSTARTMINUTES, false, ConfigurationOption.TYPE_INTEGER, "60"),
			new ConfigurationOption(PROPERTY_USERSTALECHECKMINUTES, false, ConfigurationOption.TYPE_INTEGER, "720") };

	/** Prefix for generated table names for SAS. */
	private static final String TABLENAME_PREFIX = "CDT_";

	/** The {SessionContextInterface} instance used by each request. */
	private static SessionContextInterface _sessionContext = null;

	/** The configuration instance. */
	private static ConfigurationInterface _configuration = null;

	/** The instance to the {TableManagerInterface} not accessable externally. */
	private static TableManagerInterface _tableManager = null;

	/** The {StatementExecutorInterface} supporting each request. */
	private StatementExecutorInterface _sasStatementExecutor = null;

	/** The {TableCleanerInterface} instance. */
	private TableCleanerInterface _tableCleaner = null;

	/** The {StaleTableCleanupMonitorInterface} instance. */
	private StaleTableCleanupMonitorInterface _staleTableMonitor = null;

	/** The {HostNameGenerator} instance. */
	private HostNameGenerator _hostNameGenerator = new DefaultHostNameGenerator();

	/** The SAS Library name configuration parameter value. */
	private String _sasLibraryName = null;

	/** The SAS Libref name associated to the library name. */
	private String _libref = null;

	/** The SAS Workspace server name. */
	private String _sasWorkspaceServerName = null;

	/** An internal counter used in the generation of SAS Table names. */
	private short _counter = 0;

	/** The {Timer} instance. */
	private Timer _timer = null;

	/** A internal flag indicating the close state of the management. */
	private boolean _closed = false;

	/**
	 * The configuration is created lazily and is reset by destroy.
	 */
	public synchronized static ConfigurationInterface getConfiguration() {
		if (_configuration == null) {
			_configuration = new Configuration(_configurationOptions);
		}
		return _configuration;
	}

	public String getLibrefFromLibraryName(SessionContextInterface context, String libraryName)
			throws ServiceException, RemoteException {
		String libref = "";
		// Only the exact lowercase "work" short-circuits here. Other casings go through the
		// metadata search, although the constructor compares "work" ignoring case.
		if (WORK.equals(libraryName)) {
			libref = WORK;
		} else {
			if ((context != null) && (libraryName != null) && (libraryName.length() > 0)) {
				// Now find the libref for the libraryName
				InformationServiceInterface informationService = UserContext.getInformationService();
				Filter filter = new Filter("Name", 0, libraryName);
				// Only the first result whose repository entity is a SASLibrary is used; other
				// results are skipped.
				filter.setOMRFlags(385);
				List attributedMetadataObjects = informationService.search(context.getUserContext(), filter);
				SASLibrary sasLibrary = null;
				if (attributedMetadataObjects != null) {
					Iterator itr = attributedMetadataObjects.iterator();
					while (itr.hasNext() && sasLibrary == null) {
						MetadataInterface metadataObject = (MetadataInterface) itr.next();
						if (metadataObject.getRepositoryEntity() instanceof SASLibrary) {
							sasLibrary = (SASLibrary) metadataObject.getRepositoryEntity();
						}
					}
				}
				if (sasLibrary != null) {
					libref = sasLibrary.getLibref();
				}
			}
		}
		// Returns "" rather than null when the context is null, the name is null or empty, or no
		// SASLibrary is found.
		return libref;
	}

	/**
	 * {Contructor} - Used to initialize the table management mechanism.
	 */
	private TableManager() {
		ConfigurationInterface config = getConfiguration();
		String sasLibraryName = config.getStringProperty(PROPERTY_SAS_LIBRARY_NAME);
		boolean useWork = config.getBooleanProperty(PROPERTY_USE_WORK);
		// This check runs before any lookup, executor or timer is created, so a rejected "work"
		// library creates nothing.
		if ((useWork == false) && WORK.equalsIgnoreCase(sasLibraryName)) {
			RendererLogger.error("The optimizer library cannot be the SAS work library", getClass());
			throw new IllegalStateException(RB
					.getStringResource("TableManager.optimizer.TableManager.invalidLibNameWork.txt"));
		}
		String sasWorkspaceServerName = config.getStringProperty(PROPERTY_SASWORKSPACESERVERNAME);
		int agingThresholdMinutes = config.getIntegerProperty(PROPERTY_AGINGTHRESHOLD);
		// The int property is multiplied by a long constant, so the product is computed in long
		// and cannot overflow int. For example, the default 720 minutes gives 43,200,000 ms.
		long timerRepeatDelay = config.getIntegerProperty(PROPERTY_STALECHECKMINUTES) * MILLISECONDS_PER_MINUTE;
		long timerStartDelay = config.getIntegerProperty(PROPERTY_STALECHECKSTARTMINUTES) * MILLISECONDS_PER_MINUTE;
		long staleThreadInactiveDeletionDelay = config.getIntegerProperty(PROPERTY_USERSTALECHECKMINUTES)
				* MILLISECONDS_PER_MINUTE;
		// The summary is built only when info logging is enabled.
		if (RendererLogger.isInfoEnabled()) {
			StringBuffer logMessage = new StringBuffer(1024);
			logMessage.append("QueryCache TableManagement configuration:\n");
			logMessage.append("------------------------------------------------------------\n");
			logMessage.append("\tLibraryName (");
			logMessage.append(PROPERTY_SAS_LIBRARY_NAME);
			logMessage.append("):");
			logMessage.append(sasLibraryName);
			logMessage.append("\n");
			logMessage.append("\tUse work (");
			logMessage.append(PROPERTY_USE_WORK);
			logMessage.append("):");
			logMessage.append(useWork);
			logMessage.append("\n");
			logMessage.append("\tWorkspace server (");
			logMessage.append(PROPERTY_SASWORKSPACESERVERNAME);
			logMessage.append("):");
			logMessage.append(sasWorkspaceServerName);
			logMessage.append("\n");
			logMessage.append("\tTable aging threshold (");
			logMessage.append(PROPERTY_AGINGTHRESHOLD);
			logMessage.append("):");
			logMessage.append(agingThresholdMinutes);
			logMessage.append(" minutes");
			logMessage.append("\n");
			logMessage.append("\tTable stale check cycle (");
			logMessage.append(PROPERTY_STALECHECKMINUTES);
			logMessage.append("):");
			logMessage.append(timerRepeatDelay / MILLISECONDS_PER_MINUTE);
			logMessage.append(" minutes");
			logMessage.append("\n");
			logMessage.append("\tTable stale check start (");
			logMessage.append(PROPERTY_STALECHECKSTARTMINUTES);
			logMessage.append("):");
			logMessage.append(timerStartDelay / MILLISECONDS_PER_MINUTE);
			logMessage.append(" minutes");
			logMessage.append("\n");
			logMessage.append("\tUser table stale check cycle (");
			logMessage.append(PROPERTY_USERSTALECHECKMINUTES);
			logMessage.append("):");
			logMessage.append(staleThreadInactiveDeletionDelay / MILLISECONDS_PER_MINUTE);
			logMessage.append(" minutes");
			logMessage.append("\n");

			RendererLogger.info(logMessage.toString(), getClass());
		}
		setLibraryName(sasLibraryName);
		String libref = null;
		try {
			// This needs setSessionContext to have been called first; a null context yields "" and
			// construction fails at the check below.
			libref = getLibrefFromLibraryName(getSessionContext(), sasLibraryName);
		} catch (Exception e) {
			// Any lookup failure becomes an IllegalStateException, and the original exception is
			// not attached as the cause.
			RendererLogger.error(RB
					.getStringResource("TableManager.optimizer.TableManager.testConnection.IllegalStateException.txt"));
			throw new IllegalStateException(
					RB
							.getStringResource("TableManager.optimizer.TableManager.testConnection.IllegalStateException.txt"));
		}
		// An empty libref means the library was not found in metadata.
		if ((libref == null) || (libref.length() == 0)) {
			RendererLogger.error(RB
					.getStringResource("TableManager.optimizer.TableManager.testConnection.LibnameNotFound.txt"));
			throw new IllegalStateException(
					RB.getStringResource("TableManager.optimizer.TableManager.testConnection.LibnameNotFound.txt")
							+ sasLibraryName);
		}
		setLibref(libref);
		setWorkspaceServerName(sasWorkspaceServerName);
		// The table cleaner is still null here, so setStatementExecutor does not forward the
		// executor. The cleaner receives it through its constructor below.
		setStatementExecutor(new StatementExecutor(getWorkspaceServerName(), new JDBCConnectionFactoryImpl(),
				getHostNameGenerator()));
		// This is a daemon timer, so it does not keep the JVM alive.
		setTimer(new Timer(true));
		// A user stale-check interval of zero or less selects the no-op monitor.
		if (staleThreadInactiveDeletionDelay > 0) {
			_staleTableMonitor = new StaleTableCleanupMonitor(getTimer(), staleThreadInactiveDeletionDelay);
		} else {
			_staleTableMonitor = new NullStaleTableCleanupMonitor();
		}
		TableCleanerInterface tableCleaner = null;
		// With the work library, table cleanup is a no-op.
		if (useWork && WORK.equalsIgnoreCase(sasLibraryName)) {
			tableCleaner = new NullTableCleaner();
		} else {
			tableCleaner = new TableCleaner(getStatementExecutor(), getLibref(), agingThresholdMinutes,
					_staleTableMonitor);
		}
		setTableCleaner(tableCleaner);
		// The first run comes after the start delay and then repeats every stale-check cycle.
		// Timer.schedule throws IllegalArgumentException if the start delay is negative or the
		// period is not positive, and configure wraps that.
		// A failure here or in the test below cancels the timer, so no timer thread outlives it.
		try {
			getTimer().schedule(new DeleteStaleTablesTimerTask(this), timerStartDelay, timerRepeatDelay);
			// The test consumes a counter value through createTableName, but that name is not
			// registered with the cleaner.
			testConnection();
		} catch (RuntimeException e) {
			getTimer().cancel();
			throw e;
		} catch (ServerConnectionException e) {
			getTimer().cancel();
			RendererLogger.error("Error testing connection to the server during resource management subsystem creation", getClass(), e);
			String errMsg = RB.getStringResource("TableManager.optimizer.TableManager.testConnection.IllegalStateException.txt");
			IllegalStateException ise = new IllegalStateException(errMsg);
			ise.initCause(e);
			throw ise;
		}
	}

	/**
	 * {@configure} - Method used on first use of the table management mechanism.
	 */
	private static void configure() {
		// If construction fails, the instance stays null, so the next getInstance call tries
		// again.
		try {
			setTableManager(new TableManager());
		} catch (Exception e) {
			IllegalStateException illegalStateException = new IllegalStateException(RB.getStringResource(
					"TableManager.optimizer.configure.IllegalStateException.txt"));
			illegalStateException.initCause(e);
			throw illegalStateException;
		}
	}

	/**
	 * {@isConfigured} - Method used to test if the table management mechanism is
	 * configured.
	 */
	private static boolean isConfigured() {
		return getTableManager() != null;
	}

	/**
	 * {@getSessionContext}
	 * 
	 * @return {SessionContextInterface}
	 */
	public static SessionContextInterface getSessionContext() {
		return _sessionContext;
	}

	/**
	 * {@setSessionContext}
	 * 
	 * @param this
	 *            method call stashes the current context used in all object
	 *            creations calls to the server.
	 */
	public synchronized static void setSessionContext(SessionContextInterface context) {
		logDebugStatic(RB.getStringResource("TableManager.setSessionContext.logging.txt"));
		_sessionContext = context;
		try {
			// A null context throws NullPointerException here, which is not caught. The other
			// failures are only logged, and the context stays stored.
			_sessionContext.setAttribute("RENDERER_CONNECTION_LIFETIME", 0);
		} catch (IllegalStateException e) {
			RendererLogger
					.warn("Unable to set connection lifetime on SessionContext.  It will default to USER_SESSION");
		} catch (RemoteException e) {
			RendererLogger.warn("Unable to set connection lifetime on SessionContext.  It will default to "
							+ "USER_SESSION.  Exception:" + e);
		}
	}

	/**
	 * {@getInstance}
	 * 
	 * @return {TableManagerInterface}
	 */
	public synchronized static TableManagerInterface getInstance() {
		// The instance is built lazily on first use; this method is synchronized so only one
		// instance is constructed.
		if (isConfigured() == false) {
			configure();
		}
		return getTableManager();
	}

	/**
	 * {@destroy}
	 * 
	 * @throws ManagementException
	 *             if unable to close the object.
	 */
	public synchronized static void destroy() throws ManagementException {
		if (_tableManager != null) {
			// If close throws, the instance and configuration are not cleared.
			_tableManager.close(_sessionContext);
		}
		_tableManager = null;
		// Clearing the configuration makes the next getInstance re-read all properties.
		_configuration = null;
	}

	/**
	 * {@getLibraryName}
	 * 
	 * @return {String}
	 */
	public String getLibraryName() {
		return _sasLibraryName;
	}

	/**
	 * {@getLibref}
	 * 
	 * @return {String}
	 */
	public String getLibref() {
		return _libref;
	}

	/**
	 * {@setLibraryName}
	 * 
	 * @param the
	 *            library name of the SAS library used for table management.
	 */
	private void setLibraryName(String sasLibraryName) {
		_sasLibraryName = sasLibraryName;
	}

	/**
	 * {@setLibref}
	 * 
	 * @param the
	 *            libref of the SAS library used for table management.
	 */
	private void setLibref(String libref) {
		_libref = libref;
	}

	/**
	 * {@setTimer}
	 * 
	 * @param the
	 *            {Timer} used to clean up the stale tables assigned.
	 */
	private void setTimer(Timer timer) {
		_timer = timer;
	}

	/**
	 * {@getTimer}
	 * 
	 * @return {timer} used to clean up the stale tables assigned.
	 */
	private Timer getTimer() {
		return _timer;
	}

	/**
	 * {@setTableCleaner}
	 * 
	 * @param the
	 *            {TableCleanerInterface} instance used to do the table
	 *            cleaning.
	 */
	private void setTableCleaner(TableCleanerInterface tableCleaner) {
		_tableCleaner = tableCleaner;
	}

	/**
	 * {@getTableCleaner}
	 * 
	 * @return {TableCleanerInterface}
	 */
	public TableCleanerInterface getTableCleaner() {
		return _tableCleaner;
	}

	/**
	 * {@setWorkspaceServerName}
	 * 
	 * @param the
	 *            workspace server name used to load the SAS library for table
	 *            management.
	 */
	private void setWorkspaceServerName(String sasWorkspaceServerName) {
		_sasWorkspaceServerName = sasWorkspaceServerName;
	}

	/**
	 * {@getWorkspaceServerName}
	 * 
	 * @return {String}
	 */
	private String getWorkspaceServerName() {
		return _sasWorkspaceServerName;
	}

	/**
	 * {@setStatementExecutor}
	 * 
	 * @param the
	 *            {StatementExecutorInterface} used to perform the SAS work
	 *            related to the management of the tables.
	 */
	public void setStatementExecutor(StatementExecutorInterface sasStatementExecutor) {
		_sasStatementExecutor = sasStatementExecutor;
		// When the cleaner exists, it is switched to the new executor as well.
		if (_tableCleaner != null) {
			_tableCleaner.setStatementExecutor(_sasStatementExecutor);
		}
	}

	/**
	 * {@getStatementExecutor}
	 * 
	 * @return {Statementexecutorinterface}
	 */
	public StatementExecutorInterface getStatementExecutor() {
		return _sasStatementExecutor;
	}

	/**
	 * {@setTableManager}
	 * 
	 * @param the
	 *            {TableManagerInterface} instance.
	 */
	private static void setTableManager(TableManagerInterface tableManager) {
		_tableManager = tableManager;
	}

	/**
	 * {@getTableManager}
	 * 
	 * @return {TableManagerInterface}
	 */
	private static TableManagerInterface getTableManager() {
		return _tableManager;
	}

	/**
	 * {@deregisterTables}
	 * 
	 * @param the
	 *            {SessionContextInterface} instance of the caller to deregister
	 *            tables.
	 * @param the
	 *            {Collection} of deregistered tables as {String}'s.
	 * @throws ManagementException
	 *             is thrown if issues are encountered while deregistering
	 *             tables.
	 */
	public void deregisterTables(SessionContextInterface sessionContext, Collection sasTableNames)
			throws ManagementException {
		if (RendererLogger.isDebugEnabled()) {
			RendererLogger.debug("Deregistering tables " + sasTableNames + "...", this.getClass());
		}
		// A null collection throws NullPointerException; null entries are skipped by
		// deregisterTable.
		Iterator i = sasTableNames.iterator();
		while (i.hasNext()) {
			String tableName = (String) i.next();
			deregisterTable(sessionContext, tableName);
		}
	}

	/**
	 * {@deregisterTable}
	 * 
	 * @param the
	 *            {SessionContextInterface} of the caller to deregister a table.
	 * @param the
	 *            SAS table name to deregister with this table manager.
	 * @throws ManagementException
	 *             is thrown if issues are encountered while deregistering
	 *             tables.
	 */
	public void deregisterTable(SessionContextInterface sessionContext, String sasTableName)
			throws ManagementException {
		if (sasTableName != null) {
			if (RendererLogger.isDebugEnabled()) {
				RendererLogger.debug("Deregistering table \"" + sasTableName + "\"...", this.getClass());
			}
			// Deregistering deletes the table through the cleaner.
			getTableCleaner().deleteTable(sessionContext, sasTableName);
		}
	}

	/**
	 * {@generateTableName} - Generates a unique SAS table name and registers
	 * the name with the table manager.
	 * 
	 * @return String the name of the table generated.
	 */
	public String generateTableName() {

		// generate table name
		String sasTableName = createTableName();

		// register table name
		getTableCleaner().registerTable(sasTableName);
		return sasTableName;
	}

	/**
	 * {@createTableName} - Use a vmid and other unique information to generate
	 * a SAS table name.
	 * 
	 * @return String representing a unique sas table name.
	 */
	private String createTableName() {
		StringBuffer sb = new StringBuffer(32);
		sb.append(TABLENAME_PREFIX);
		short count = nextCount();
		String hostNameInformation = getHostNameGenerator().getHostName();
		sb.append(hostNameInformation);
		sb.append('_');
		String hexValue = getCountAsHex(count);
		// Constrain Characters
		sb.append(getVmidLast11(hexValue.substring(hexValue.length() - 1)));
		String sasTableName = sb.toString();
		// Uppercasing covers the host name and the hex letters; the prefix is already uppercase.
		sasTableName = sasTableName.toUpperCase();
		if (RendererLogger.isInfoEnabled()) {
			RendererLogger.info("Generated table name : " + sasTableName);
		}
		return sasTableName;
	}

	/**
	 * {@getVmidLast11} - Trims the vmid to the last 11 characters.
	 * 
	 * @param replace
	 *            the text that replaces each non-alphanumeric character.
	 */
	private String getVmidLast11(String replace) {
		// A new VMID is created on each call, and only its last 11 characters are kept.
		String vmidString = new VMID().toString();
		// Keep only the last 11 characters
		if (vmidString.length() > 11) {
			vmidString = vmidString.substring(vmidString.length() - 11);
		}
		// replace any non-alphanumeric characters in the vmid string.
		vmidString = vmidString.replaceAll("[^A-Za-z0-9]", replace);
		return vmidString;
	}

	/**
	 * {@nextCount}
	 * 
	 * @return {short}
	 */
	private synchronized short nextCount() {
		// After 32767 a short wraps to Short.MIN_VALUE, which is reset to 1, so counts stay in
		// 1..32767 and are never 0 or negative. The method is synchronized because concurrent name
		// generation shares this counter.
		_counter++;
		if (_counter == Short.MIN_VALUE) {
			_counter = 1;
		}
		return _counter;
	}

	/**
	 * {@getCountAsHex} - Method returns a zero-padded hex string representation
	 * of the specified count.
	 * 
	 * @param counter
	 *            count to be converted to a hex string.
	 */
	private String getCountAsHex(short counter) {
		String countAsHex = Integer.toHexString(counter);
		// The count must be in 1..32767 so its hex form has 1 to 4 digits; a longer string would
		// make substring throw. For example, 26 gives "1a", which is padded to "001a", and 32767
		// gives "7fff".
		countAsHex = "0000".substring(countAsHex.length()) + countAsHex;
		return countAsHex;
	}

	/**
	 * {@deleteActiveAndInactiveTables}
	 * 
	 * @param the
	 *            {SessionContextInterface} to the caller.
	 * @throws ManagementException
	 *             is thrown if tables cannot be deleted.
	 */
	public void deleteActiveAndInactiveTables(SessionContextInterface sessionContext) throws ManagementException {
		// After close, this is a no-op.
		if (_closed) {
			return;
		}
		if (RendererLogger.isDebugEnabled()) {
			RendererLogger.debug("Cleaning out all tables in libname \"" + _sasLibraryName + "\"...",
					this.getClass());
		}
		getTableCleaner().deleteActiveAndInactiveTables(sessionContext);
	}

	/**
	 * {@close}
	 * 
	 * @param the
	 *            {SessionContextInterface} of the caller.
	 * @throws ManagementException
	 *             is thrown is the object cannot be closed.
	 */
	public void close(SessionContextInterface sessionContext) throws ManagementException {
		// no physical close, just delete the tables and stop the timer
		try {
			if (RendererLogger.isDebugEnabled()) {
				RendererLogger.debug("Closing TableManager...", this.getClass());
			}
			// This call still runs because _closed is set only afterwards. On a second close, the
			// deletion is skipped.
			deleteActiveAndInactiveTables(sessionContext);
		} finally {
			if (getTimer() != null) {
				getTimer().cancel();
			}
			_closed = true;
		}
	}

	/**
	 * {@isClosed}
	 * 
	 * @return {boolean}
	 */
	public boolean isClosed() {
		return _closed;
	}

	/**
	 * {@logDebugStatic} - Static method used to print debug messages with a
	 * static context.
	 * 
	 * @param message
	 *            is a message to output to the log file at debug level.
	 */
	private static void logDebugStatic(String message) {
		RendererLogger.debug(message, TableManager.class);
	}

	/**
	 * {@deleteStaleTables} - This method is called from the
	 * {DeleteStaleTablesTimerTask} to try and delete the stale tables.
	 */
	public void deleteStaleTables() {
		// After close, timer runs do nothing.
		if (_closed) {
			return;
		}
		try {
			// This uses the stored static session context, not a caller's context.
			getTableCleaner().deleteStaleTables(getSessionContext());
		} catch (ManagementException e) {
			RendererLogger.warn("Error deleting stale tables!", this.getClass(), e);
		}
	}

	/**
	 * {@testConnection}
	 * 
	 * @throws ServerConnectionException
	 *             if the server connection cannot be created.
	 */
	private void testConnection() throws ServerConnectionException {
		getStatementExecutor().testConnection(getSessionContext(), getLibref(), createTableName());
	}

	/**
	 * {@setHostNameGenerator}
	 * 
	 * @param the
	 *            host name generator. This is used to generate the host name
	 *            for the table manager.
	 */
	public void setHostNameGenerator(HostNameGenerator hostNameGenerator) {
		// This affects only names generated afterwards; the statement executor keeps the generator
		// it received at construction.
		_hostNameGenerator = hostNameGenerator;
	}

	/**
	 * {@getHostNameGenerator}
	 * 
	 * @return {HostNameGenerator}
	 */
	private HostNameGenerator getHostNameGenerator() {
		return _hostNameGenerator;
	}

    
}
