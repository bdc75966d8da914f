/*
 * Link event that starts data source auto-discovery when fired, shows the ETMessages text as its
 * label and returns false from alwaysTrigger.
 */
package com.lanronia.talon.datasource.explorer.utils;

import com.lanronia.common.datasource.importer.ui.actions.ETAutoDiscoverDatasourcesAction;
import com.lanronia.talon.notifier.ILinkEvent;

public class LinkEventSearch implements ILinkEvent {

	public void fire() {
		// Start datasource auto-discovery
		ETAutoDiscoverDatasourcesAction discoverAction = new ETAutoDiscoverDatasourcesAction();
		discoverAction.run();

	}

	public String getText() {

		return ETMessages.ETDatasourceImporterUtil_1;
	}

	/*
	 * @see com.lanronia.talon.notifier.ILinkEvent#alwaysTrigger()
	 */
	public boolean alwaysTrigger() {
		return false;
	}

}
