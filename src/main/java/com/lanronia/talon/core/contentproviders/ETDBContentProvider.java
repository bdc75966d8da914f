/*
 * Keeps one datasource's JDBC connection and the state built on it. initialize turns the
 * platform's content file into one ordered map per structure, and getActiveContentMap picks the
 * map named by the datasource's structure filter. connect and disconnect set the volatile
 * connection and send the model change listeners event 2 and then 0 or 1, or just 1 on disconnect.
 * Catalog and schema collections are cached under the object's lock until a refresh, a clear or a
 * disconnect. Each population call builds a new DBPopulation on the connection held at that
 * moment.
 */
package com.lanronia.talon.core.contentproviders;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETConfigurationElement;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.ConnectionRuntimeException;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.ExtendedServerOptionList;
import com.lanronia.dbconnection.manager.framework.ServerOptionImpl.CustomExtendedOption;
import com.lanronia.dbconnection.ui.provider.DataSourceURIProvider;
import com.lanronia.dbobject.facilities.objectpopulation.DBPopulation;
import com.lanronia.dbobject.generic.Column;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.contrib.IETDatasourceExplorerContrib;
import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.IETModelChangeListener;
import com.lanronia.talon.core.support.thunderbolt.ETTypeTranslator;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.collections.OrderedMap;
import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.ListenerList;

/**
 * The content of a datasource reached over JDBC: it connects with the datasource's driver, URL
 * and credentials, caches catalogs and schemas, and hands out the populations of its objects.
 * The explorer content comes from the content file the platform's configuration names, one
 * content map per way of organizing the objects.
 */
public class ETDBContentProvider implements IETDBContentProvider {

	/**
	 * Digester rules resource; initialize passes it with the platform's content file to
	 * digestInternalXMLFile.
	 */
	public static final String CONTENT_DIGESTER_FILE = "com/lanronia/talon/datasource/explorer/core/config/DBExplorerContentDigester.xml"; //$NON-NLS-1$

	/**
	 * Key of the content map used when the datasource has no structure filter or names one that
	 * initialize did not read.
	 */
	private static final String DEFAULT_STRUCTURE = "_organize_by_object_type"; //$NON-NLS-1$

	private String datasourceID;
	/**
	 * Volatile so that isConnected and getConnection see what connect or disconnect set on another
	 * thread without taking the lock; null means not connected.
	 */
	private volatile Connection connection;
	/**
	 * True only while connect runs, from before event 2 until just before event 0 or 1.
	 */
	private volatile boolean connecting;
	/**
	 * Structure id to an ordered map of element id to configuration element; filled by initialize.
	 */
	private final Map<String, OrderedMap> contentMaps = new HashMap<String, OrderedMap>();
	/**
	 * Adding a listener that is already registered has no effect on an Eclipse ListenerList.
	 */
	private final ListenerList listeners = new ListenerList();
	/**
	 * Null means not loaded yet or cleared; getCachedCatalogs then loads it again.
	 */
	private Collection<ObjectRoot> catalogs;
	private Collection<ObjectRoot> schemas;
	/**
	 * Set from the new connection's catalog in connect and changed by setCurrentCatalog;
	 * getCachedSchemas reads the schemas of this catalog.
	 */
	private volatile String currentCatalog;
	private IETTreeNode currentConsumer;

	public void setDatasourceID(String datasourceID) {
		this.datasourceID = datasourceID;
	}

	public String getUniqueIdentifier() {
		return datasourceID;
	}

	public IETDatasource getDatasource() {
		return ETConfigurationManager.getDatasourcebyID(datasourceID);
	}

	public ServerIdentifier getNativeDatasource() {
		return (ServerIdentifier) getDatasource().getData();
	}

	public Connection getConnection() {
		return connection;
	}

	public String getAlias() {
		return getNativeDatasource().getAlias();
	}

	/**
	 * Reads the explorer content of the datasource's platform.
	 */
	public synchronized void initialize() {
		// Makes later calls no-ops once some structure was read; if the file yields no structures,
		// the next call reads it again.
		if (!contentMaps.isEmpty()) {
			return;
		}
		IETDatasourceExplorerContrib explorer = ETTalonContributorsProvider.getContributorsProvider().getDatasourceExporer();
		Collection<?> structures = (Collection<?>) explorer.digestInternalXMLFile(CONTENT_DIGESTER_FILE,
				explorer.getContentProviderInfo(getDatasource().getServerType()).getContentFile());
		for (Object structure : structures) {
			// A LinkedMap keeps insertion order, so the content map lists the elements in the
			// order the content file gives them.
			OrderedMap contentMap = new LinkedMap();
			for (IETConfigurationElement element : ((IETConfigurationElement) structure).getChildren()) {
				contentMap.put(element.getElementID(), element);
			}
			// A second structure with the same id replaces the first one's map.
			contentMaps.put(((IETConfigurationElement) structure).getElementID(), contentMap);
		}
	}

	public synchronized OrderedMap getActiveContentMap() {
		String structure = getDatasource().getStructureFilter();
		// With filter "x" that initialize never read, or no filter at all, the default structure's
		// map is returned, which is null if that one is missing too.
		OrderedMap contentMap = structure == null ? null : contentMaps.get(structure);
		return contentMap != null ? contentMap : contentMaps.get(DEFAULT_STRUCTURE);
	}

	public Object getElement(String elementID) {
		return getActiveContentMap().get(elementID);
	}

	public void addModelChangeListener(IETModelChangeListener listener) {
		listeners.add(listener);
	}

	public void removeModelChangeListener(IETModelChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * No other part contributes model listeners to the explorer's providers.
	 */
	public void registerContributedModelListeners() {
	}

	private void fire(int eventType) {
		ETDBContentProviderEvent event = new ETDBContentProviderEvent(eventType);
		// getListeners returns a copy of the array, so a listener may add or remove listeners
		// while it is being notified.
		for (Object listener : listeners.getListeners()) {
			((IETModelChangeListener) listener).onModelChanged(event);
		}
	}

	public boolean isConnected() {
		// Only tells whether a connection object is held; whether it is still usable is not
		// checked.
		return connection != null;
	}

	public boolean isConnecting() {
		return connecting;
	}

	/**
	 * Connects with the datasource's JDBC driver, its URL, user, password and connection
	 * properties.
	 */
	public void connect() {
		ServerIdentifier server = getNativeDatasource();
		// The flag is set before event 2 so that listeners asking isConnecting during that event
		// see true.
		connecting = true;
		fire(2);
		try {
			Properties properties = new Properties();
			for (CustomExtendedOption option : server.getExtendedOptions().asCollection()) {
				// Only extended options under the connection properties path become driver
				// properties.
				if (ExtendedServerOptionList.CONNECTION_PROPERTIES.equals(option.getPath())) {
					properties.setProperty(option.getName(), (String) option.getValue());
				}
			}
			// These are set after the extended options, so a connection property named "user" is
			// replaced by the server's user option when that option is not empty.
			putIfSet(properties, "user", server.getOption(ServerIdentifier.USER)); //$NON-NLS-1$
			putIfSet(properties, "password", server.getOption(ServerIdentifier.PASSWORD)); //$NON-NLS-1$
			putIfSet(properties, "ApplicationName", DataSourceURIProvider.getApplicationName()); //$NON-NLS-1$
			String driverClass = server.getJdbcDriver() == null ? null : server.getJdbcDriver().getClassName();
			// Without a driver class, DriverManager picks a registered driver for the URL; with
			// one, the class is created by reflection and asked directly.
			Connection newConnection = driverClass == null ? DriverManager.getConnection(server.getURL(), properties)
					: ((Driver) Class.forName(driverClass).getConstructor().newInstance()).connect(server.getURL(), properties);
			// Driver.connect returns null when the driver does not accept the URL, so this turns
			// that case into the failure path below.
			if (newConnection == null) {
				throw new SQLException(server.getURL());
			}
			server.setServerVersion(newConnection.getMetaData().getDatabaseProductVersion());
			currentCatalog = newConnection.getCatalog();
			// Assigned last, so isConnected becomes true only after the version and catalog were
			// read.
			connection = newConnection;
		} catch (Exception e) {
			// On any failure, listeners get event 1 with connecting already false, and the caller
			// gets a ConnectionRuntimeException carrying the cause.
			connecting = false;
			fire(1);
			throw new ConnectionRuntimeException(e.getLocalizedMessage(), e);
		}
		// Cleared before event 0, so listeners then see connected and not connecting.
		connecting = false;
		fire(0);
	}

	private static void putIfSet(Properties properties, String key, String value) {
		// A null or empty value leaves the key out.
		if (StringUtils.isNotEmpty(value)) {
			properties.setProperty(key, value);
		}
	}

	public synchronized void disconnect() {
		Connection closing = connection;
		// Cleared before closing, so other threads see the provider as disconnected at once.
		connection = null;
		// Clearing the caches makes the next read load again from a new connection.
		clearCatalogCache();
		clearSchemaCache();
		if (closing != null) {
			try {
				closing.close();
			} catch (SQLException e) {
				// the connection is dropped either way
			}
		}
		// Event 1 is sent even when there was no connection.
		fire(1);
	}

	public void dispose() {
		// Event 1 is sent only when there was a connection; listeners are dropped after it, so
		// they still receive it.
		if (isConnected()) {
			disconnect();
		}
		listeners.clear();
	}

	private DBPopulation newPopulation() {
		// Uses the connection at call time, which is null when not connected.
		return new DBPopulation(connection, getDatasource().getServerType());
	}

	public Object[] getPopulation(ETElementTypeEnum elementType, String owner, String catalog) {
		DBPopulation population = newPopulation();
		return new Object[] {population,
				population.getObjects(ETTypeTranslator.toEnumObjectType(elementType), owner, catalog)};
	}

	public Object[] getPopulationFromParent(IETTreeNode node) {
		DBPopulation population = newPopulation();
		// The parent's model element data must be an ObjectRoot, or the cast fails.
		return new Object[] {population, population.getObject((ObjectRoot) node.getParent().getModelElement().getData())};
	}

	public String getCurrentCatalog() {
		return currentCatalog;
	}

	public void setCurrentCatalog(String catalog) {
		currentCatalog = catalog;
	}

	/**
	 * @return the datasource's database, else the one the connection is in.
	 */
	public String getDefaultCatalog() {
		// A blank DATABASE option gives null, so the connection's current catalog is used; if that
		// call fails, the result is null.
		String catalog = getMasterCatalog(getDatasource());
		if (catalog == null && connection != null) {
			try {
				catalog = connection.getCatalog();
			} catch (SQLException e) {
				catalog = null;
			}
		}
		return catalog;
	}

	/**
	 * @return the database the datasource is defined for, or null.
	 */
	public static String getMasterCatalog(IETDatasource datasource) {
		return StringUtils.trimToNull(((ServerIdentifier) datasource.getData()).getOption(ServerIdentifier.DATABASE));
	}

	/**
	 * @return the catalog of the nearest database node at or above the node, or null.
	 */
	public static String getCatalogFromNode(IETTreeNode node) {
		// The walk starts at the node itself, so a database node returns its own name; for a table
		// node under database "sales", it returns "sales".
		for (IETPresentationElement element = node; element != null; element = element.getParent()) {
			if (element.getElementType() == ETElementTypeEnum.DATABASE && element.getModelElement() != null
					&& element.getModelElement().getData() instanceof ObjectRoot) {
				return ((ObjectRoot) element.getModelElement().getData()).getName();
			}
		}
		return null;
	}

	/**
	 * Synchronized like the cache reads, so a clear cannot interleave with a load.
	 */
	public synchronized void clearCatalogCache() {
		catalogs = null;
	}

	public synchronized void clearSchemaCache() {
		schemas = null;
	}

	public synchronized Collection getCachedCatalogs(boolean refresh) {
		// When not connected, returns whatever is cached, which is null after a disconnect.
		if ((catalogs == null || refresh) && isConnected()) {
			catalogs = newPopulation().getCatalogs();
		}
		return catalogs;
	}

	public synchronized Collection getCachedSchemas(boolean refresh) {
		// The schemas are those of currentCatalog at load time; changing the catalog does not
		// reload them until a refresh or clear.
		if ((schemas == null || refresh) && isConnected()) {
			// MySQL and MariaDB call their databases schemas too
			schemas = getDatasource().getServerType() == EnumServerType.MYSQL ? newPopulation().getCatalogs()
					: newPopulation().getSchemas(currentCatalog);
		}
		return schemas;
	}

	public Collection<String> getCachedCatalogNames(boolean refresh) {
		return names(getCachedCatalogs(refresh));
	}

	public Collection<String> getCachedSchemaNames(boolean refresh) {
		return names(getCachedSchemas(refresh));
	}

	/**
	 * A null collection gives an empty list; each element must be an ObjectRoot.
	 */
	private static Collection<String> names(Collection<?> objects) {
		List<String> names = new ArrayList<String>();
		if (objects != null) {
			for (Object object : objects) {
				names.add(((ObjectRoot) object).getName());
			}
		}
		return names;
	}

	public String getDatatypeDescription(Column column) {
		// A null datatype gives the string "null".
		return String.valueOf(column.getDatatype());
	}

	/**
	 * @return the datasource's name and the node names down to the node, separated by "/".
	 */
	public String getConsumerPath(IETTreeNode node) {
		StringBuilder path = new StringBuilder();
		// Each name is put in front while walking up; for a node "public.emp" under a root
		// "Tables" and the alias "pg", the result is "pg/Tables/public.emp".
		for (IETPresentationElement element = node; element != null; element = element.getParent()) {
			path.insert(0, '/' + element.getName());
		}
		return path.insert(0, getAlias()).toString();
	}

	public void setCurrentConsumer(IETTreeNode node) {
		currentConsumer = node;
	}
}
