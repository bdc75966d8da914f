/*
 * Checks, against datasources registered for local PostgreSQL (port 5432) and MySQL (port 3306)
 * servers, how the platform and element-type filters drop nodes from the tree and what the
 * property source of a datasource's objects node reports before and after connecting. It also
 * checks the default of MAX_NODE_COUNT and how the filter box decorator follows the workbench's
 * SHOW_FILTERED_TEXTS preference. objectsNode registers a datasource and looks up its database
 * objects node by the datasource's unique identifier.
 */
package com.lanronia.talon.datasource.explorer.ui.controls.tree.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.sqlfilter.manager.ui.ETElementFilterDefinition;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;
import com.lanronia.talon.datasource.explorer.ETOSGiRunner;
import com.lanronia.talon.datasource.explorer.core.commands.ETPopulationTest;
import com.lanronia.talon.datasource.explorer.core.contrib.ETFilteredTreeDecorator;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETDatabaseObjectNodeFactory;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;
import com.lanronia.talon.sqlfilter.manager.ui.ETDBElementListFilter;
import com.lanronia.talon.sqlfilter.manager.ui.ETDBPlatformFilter;

import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPreferenceConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertySource;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The explorer's filters of platforms and element types, the properties of a datasource and
 * the preference defaults.
 */
@RunWith(ETOSGiRunner.class)
public class ETFiltersAndPropertiesTest {

	@Test
	public void hiddenPlatformsAndElementTypesLeaveTheTree() throws Exception {
		ETTreeNode postgres = objectsNode(EnumServerType.POSTGRESQL, "5432", "postgres"); //$NON-NLS-1$ //$NON-NLS-2$
		ETTreeNode mariadb = objectsNode(EnumServerType.MYSQL, "3306", "root"); //$NON-NLS-1$ //$NON-NLS-2$
		ETDBPlatformFilter platforms = new ETDBPlatformFilter(false);
		platforms.addPlatform(EnumServerType.POSTGRESQL);
		// The platform added to the filter is the one hidden: select is false for the PostgreSQL
		// node and true for the MySQL one.
		assertFalse(platforms.select(null, null, postgres));
		assertTrue(platforms.select(null, null, mariadb));

		ETTreeNode tables = new ETTreeNode("Tables", ETElementTypeEnum.TABLE, null, null); //$NON-NLS-1$
		ETTreeNode views = new ETTreeNode("Views", ETElementTypeEnum.VIEW, null, null); //$NON-NLS-1$
		// The type nodes are attached under the PostgreSQL node, which the element filter gets as
		// the parent of each element it selects.
		postgres.addChild(tables);
		postgres.addChild(views);
		ETDBElementListFilter elements = new ETDBElementListFilter();
		// This definition hides TABLE nodes of PostgreSQL datasources, so the Tables node is
		// dropped and Views stays.
		elements.add(new ETElementFilterDefinition(EnumServerType.POSTGRESQL, ETElementTypeEnum.TABLE, "Tables", List.of())); //$NON-NLS-1$
		assertFalse(elements.select(null, postgres, tables));
		assertTrue(elements.select(null, postgres, views));
		// The plugin's preferences give a default of 1000 for MAX_NODE_COUNT.
		assertEquals(1000, ETDatasourceExplorerPlugin.getPreferences().getInt("MAX_NODE_COUNT")); //$NON-NLS-1$
	}

	@Test
	public void datasourcePropertiesShowPlatformAndConnection() throws Exception {
		ETTreeNode postgres = objectsNode(EnumServerType.POSTGRESQL, "5432", "postgres"); //$NON-NLS-1$ //$NON-NLS-2$
		IPropertySource properties = (IPropertySource) postgres.getAdapter(IPropertySource.class);
		assertEquals("PostgreSQL", properties.getPropertyValue(ETDatasourceProperty.PROP_DATABASETYPE)); //$NON-NLS-1$
		// Before connect the property reads FALSE, and it reads TRUE after the content provider
		// connects.
		assertEquals(Boolean.FALSE, properties.getPropertyValue(ETDatasourceProperty.PROP_CONNECTED));
		((IETDBContentProvider) postgres.getContentProvider()).connect();
		assertEquals(Boolean.TRUE, properties.getPropertyValue(ETDatasourceProperty.PROP_CONNECTED));
		// The server version is only checked to begin with digits.
		assertTrue(String.valueOf(properties.getPropertyValue(ETDatasourceProperty.PROP_SERVERVERSION)).matches("\\d+.*")); //$NON-NLS-1$
	}

	/**
	 * Going into a node switches the filter box off, and going back switches it on again; where
	 * the workbench hides the filter boxes there is none to switch.
	 */
	@Test
	public void drillDownSwitchesTheFilterBoxTheWorkbenchShows() {
		IPreferenceStore workbench = PlatformUI.getPreferenceStore();
		Shell shell = new Shell();
		try {
			ETFilteredTreeDecorator shown = new ETFilteredTreeDecorator();
			shown.decorateView(shell, null);
			shown.setEnabledFilters(false);
			// With the filter boxes shown, switching them off disables the first child of the
			// shell's first composite.
			assertFalse(((Composite) shell.getChildren()[0]).getChildren()[0].getEnabled());
			// With the preference off the decorator has no filter box, and switching off and back
			// on must still run without error.
			workbench.setValue(IWorkbenchPreferenceConstants.SHOW_FILTERED_TEXTS, false);
			ETFilteredTreeDecorator hidden = new ETFilteredTreeDecorator();
			hidden.decorateView(shell, null);
			hidden.setEnabledFilters(false);
			hidden.setEnabledFilters(true);
		} finally {
			// Restored in finally so that later tests see the filter boxes again even if an
			// assertion fails.
			workbench.setToDefault(IWorkbenchPreferenceConstants.SHOW_FILTERED_TEXTS);
			shell.dispose();
		}
	}

	/**
	 * Registers a new datasource for the platform and returns the node that holds its database
	 * objects.
	 */
	private static ETTreeNode objectsNode(EnumServerType type, String port, String user) throws Exception {
		return (ETTreeNode) ETDatabaseObjectNodeFactory
				.getDatabaseObjectNode(ETPopulationTest.register(type, port, user).getUniqueIdentifier());
	}
}
