/*
 * Before running the inherited configuration-driven population, optionally clears the provider's
 * catalog and schema caches. The force.refresh property decides, and when it is absent
 * IETDBCommand.FORCE_REFRESH_DEFAULT is parsed instead. Boolean.parseBoolean gives true only for
 * "true" in any letter case, so any other value leaves the caches untouched.
 */
package com.lanronia.talon.datasource.explorer.core.commands;

import com.lanronia.talon.core.commands.IETDBCommand;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;

/**
 * Populate the contents of data source node from a content configuration.
 * 
 */
public class ETPopulateDatasourceNodeFromConfiguration extends
        ETPopulateNodeFromConfiguration {
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        boolean requiresRefresh = false;
        
        if (getProperties().containsKey("force.refresh")) {
            requiresRefresh = Boolean.parseBoolean(getProperties().getProperty("force.refresh"));
        } else {
            requiresRefresh = Boolean.parseBoolean(IETDBCommand.FORCE_REFRESH_DEFAULT);
        }
        
        if (requiresRefresh) {
            IETDBContentProvider provider = getProvider();
            if (provider != null) {
                provider.clearCatalogCache();
                provider.clearSchemaCache();
            }
        }
        super.run();
    }
}
