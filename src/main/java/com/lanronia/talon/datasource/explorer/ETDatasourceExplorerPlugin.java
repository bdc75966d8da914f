package com.lanronia.talon.datasource.explorer;

import com.lanronia.dbconnection.ui.provider.DataSourceURIProvider;
import com.lanronia.talon.core.ETTalonCorePlugin;
import com.lanronia.talon.core.license.ETLicenseManager;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class ETDatasourceExplorerPlugin extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.lanronia.talon.datasource.explorer"; //$NON-NLS-1$
	//The shared instance
	private static ETDatasourceExplorerPlugin plugin;
	
	/**
	 * Constructor of this class.
	 */
	public ETDatasourceExplorerPlugin() {
		super();
		// The constructor sets the shared instance. getDefault therefore returns null before the
		// bundle creates the plugin and again after stop clears it.
		plugin = this;
	}
	/**
	 * Get the default instance of the plugin.
	 */
	public static ETDatasourceExplorerPlugin getDefault(){
		return plugin;
	}
	
	/**
	 * Return the Plugin ID
	 */
	public static String getPluginID() {
		return ETDatasourceExplorerPlugin.PLUGIN_ID;
	}
	
	/**
	 * Return the preferences for this plug-in.
	 * 
	 */
	public static Preferences getPreferences(){
		// This throws NullPointerException when called while no shared instance is set, for
		// example after stop.
		return getDefault().getPluginPreferences();
	}
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
        
        /* Make sure the core plug-in is loaded, then pass the application name
         * on to the data source URI provider.
         */
        ETTalonCorePlugin.getDefault();
    	// The core plug-in is touched first, so the license manager is available when it supplies
    	// the application name.
    	DataSourceURIProvider.setApplicationName(ETLicenseManager.getTalonApplicationName());
    }
    
	/**
	 * This method is called when the plug-in is stopped.
	 */
	public void stop(BundleContext context) throws Exception {
		// The instance is cleared before super.stop, so getDefault stops handing out the stopping
		// instance.
		plugin=null;
		super.stop(context);
	}
}
