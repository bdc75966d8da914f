package com.lanronia.talon.datasource.explorer.ui.views.dbexplorer;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.commons.beans.IETContentProviderInfo;
import com.lanronia.talon.core.ETTalonCorePlugin;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;

import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.collections.OrderedMap;
import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.apache.commons.logging.Log;

/**
 * Singleton content factory for DB Explorer. Stores the set of IDBContentProviders for each datasource in the DB Explorer
 * tree.
 */
public final class ETDBExplorerContentFactory
{
	/** The log. */
	private static Log log = ETLogFactory.getLog(ETDatasourceExplorerPlugin.getDefault(),
			ETDBExplorerContentFactory.class);

	/** JVM properties and symbols. 
	 * 
	 */
	public static final String PROPERTY_CONFIG_FILE = "talon.contentfactoryconfig.file"; //$NON-NLS-1$

	/** The Constant CONFIG_FILE. */
	private static final String CONFIG_FILE = "com/lanronia/talon/datasource/explorer/core/config/DBExplorerContentFactoryConfig.xml"; //$NON-NLS-1$

	/** The Constant DIGESTER_FILE. */
	private static final String DIGESTER_FILE = "com/lanronia/talon/datasource/explorer/core/config/DBExplorerContentFactoryConfigDigester.xml"; //$NON-NLS-1$

	/** The instance. */
	private static ETDBExplorerContentFactory instance = null;

	/** Class variable (cache) of provider configuration information objects (data-objects ) */
	private OrderedMap providerConfig;

	/**
	 * Singleton creator.
	 * 
	 * @return the existing or newly defined singleton
	 */
	public static synchronized ETDBExplorerContentFactory instance()
	{
		// Synchronized, so concurrent first callers create a single instance and the configuration
		// is read only once.
		if (instance == null)
		{
			instance = new ETDBExplorerContentFactory();
		}

		return instance;
	}

	/**
	 * Instantiates a new DBContentFactory.
	 */
	private ETDBExplorerContentFactory()
	{
		initialize();
	}

	/**
	 * Initialize the provider data objects from the configuration file definition.
	 */
	private void initialize()
	{
		// LinkedMap keeps the providers in configuration order. A repeated name replaces the value
		// but keeps its original position.
		providerConfig = new LinkedMap();

		try
		{
			// The system property can name a different config resource, otherwise the bundled one
			// is used. Failures are logged, not thrown, and the map then holds only the entries
			// put before the failure.
			Collection temp = (Collection) digestInternalXMLFile(DIGESTER_FILE, System.getProperty(
					PROPERTY_CONFIG_FILE, CONFIG_FILE));
			if (temp != null)
			{
				Iterator tempIt = temp.iterator();
				IETContentProviderInfo value = null;
	
				while (tempIt.hasNext())
				{
					value = (IETContentProviderInfo) tempIt.next();
					// Keyed by getName(), which getContentProviderInfo matches against the server
					// type's class name.
					providerConfig.put(value.getName(), value);
				}
			}
		} catch (Exception e)
		{
			log.error(e, e);
		}
	}

	/**
	 * Digest internal xml file.
	 * 
	 * @param configFile the config file
	 * @param xmlConfigFile the xml config file
	 * @return the object
	 */
	public static Object digestInternalXMLFile(String configFile, String xmlConfigFile)
	{
		URL configFileUrl = ETDatasourceExplorerPlugin.class.getClassLoader().getResource(
				configFile);
		// A missing rules file throws. A config file that is missing or fails to parse is only
		// logged, and the method returns null.
		if (configFileUrl == null)
		{
			throw new RuntimeException(ETMessages.ETConfigManager_4);
		}

		Digester configFileDigester = DigesterLoader.createDigester(configFileUrl);
		// Namespaces and DTD validation are off, so rules match plain element names.
		configFileDigester.setNamespaceAware(false);
		configFileDigester.setValidating(false);
		// Classes named in the rules are loaded through this plugin's class loader.
		configFileDigester.setClassLoader(ETDatasourceExplorerPlugin.class.getClassLoader());

		Object retVal = null;
		try
		{   
			// The config is looked up through this plugin's class loader first, then through the
			// core plugin's.
			InputStream instream = ETDatasourceExplorerPlugin.class.getClassLoader().getResourceAsStream(xmlConfigFile);
			if(instream==null)
			{
				// If not found in datasource plugin, then try the TalonCore plugin
				instream = ETTalonCorePlugin.class.getClassLoader().getResourceAsStream(xmlConfigFile);
			}
			// The stream is closed once parsed, whether the parse succeeds or fails.
			try (InputStream in = instream)
			{
				retVal = configFileDigester.parse(in);
			}
		} catch (Exception ex)
		{
			log.error(ex, ex);
		}

		return retVal;
	}

	/**
	 * Get the provider for the passed Data Source ID. If the Data Source ID cannot be found for
	 * some reason, a null is returned.
	 * 
	 * @param dsProviderType - The Data Source Provider Type
	 * 
	 * @return IETContentProviderInfo
	 */
	public synchronized IETContentProviderInfo getContentProviderInfo(EnumServerType dsProviderType)
	{
		IETContentProviderInfo cpi = null;

		if ((providerConfig != null) && (dsProviderType != null))
		{
			// The lookup is by the server type's class name. An absent value, or one that is not
			// provider info, yields null.
			String dsc = dsProviderType.getClassName();

			// check if valid
			if (providerConfig.get(dsc) instanceof IETContentProviderInfo)
			{
				cpi = (IETContentProviderInfo) providerConfig.get(dsc);
			}
		}

		return cpi;
	}

	/**
     * Sets the selected tree node and adjusts the current provider based on that nodes server
     * type.
     * 
     * @param selectedNode - The current selection
     */
    public synchronized void setCurrentNode(IETTreeNode selectedNode)
    {
        if (selectedNode != null)
        {
            // The data source id is set before the provider. The consumer is set only when the
            // provider is an IETDBContentProvider.
            ETConfigurationManager.setSelectedDataSourceId(selectedNode.getDatasourceID());
            ETConfigurationManager.setCurrentContentProvider(selectedNode.getContentProvider());
            if(ETConfigurationManager.getCurrentContentProvider() instanceof IETDBContentProvider)
            {
            	((IETDBContentProvider)ETConfigurationManager.getCurrentContentProvider()).setCurrentConsumer(selectedNode);
            }
        }
    }

    /**
     * Reset the current Data Source ID and its Content Provider to null.
     */
    public synchronized void clearCurrentNode()
    {
        // Only the selection state is cleared. The loaded provider configuration stays in place.
        ETConfigurationManager.setCurrentContentProvider(null);
        ETConfigurationManager.setSelectedDataSourceId(null);
    }

}
