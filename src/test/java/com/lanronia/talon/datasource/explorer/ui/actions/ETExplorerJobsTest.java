package com.lanronia.talon.datasource.explorer.ui.actions;

import static com.lanronia.talon.datasource.explorer.core.commands.ETPopulationTest.child;
import static com.lanronia.talon.datasource.explorer.core.commands.ETPopulationTest.populate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.ServerFolder;
import com.lanronia.dbconnection.manager.ServerManager;
import com.lanronia.dbobject.facilities.actions.ActionManager;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.model.tree.IETTreeNodeListener;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.datasource.explorer.ETOSGiRunner;
import com.lanronia.talon.datasource.explorer.core.commands.ETPopulationTest;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.ETDatasourceRegistryTest;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.actions.thunderbolt.ETActionFactory;
import com.lanronia.talon.ui.actions.thunderbolt.IETTBAction;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.UUID;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The jobs the explorer's menus run on a datasource and its objects: Organize By, Drop, Show
 * Object Overview and Duplicate. No workbench runs, so the view the actions reach is one that only
 * holds the selection, and what needs the workbench window is left out as each test says.
 */
@RunWith(ETOSGiRunner.class)
public class ETExplorerJobsTest {

	/**
	 * The Organize By actions run on the datasource's node, as its menu does. Before they regroup,
	 * they cancel the populations of the datasource's branch, which reads the children through
	 * ETTreeNode.getChildren and so needs the workbench window: that step is left out.
	 */
	@Test
	public void organizeByOwnerAndByObjectTypeRegroupTheDatabaseObjects() throws Exception {
		IETTreeNode objects = ETPopulationTest.connectPostgreSQL();
		Object datasource = ETDatasourceRegistryTest.datasourceNode((IETDatasource) objects.getModelElement().getData());
		organize(new ETDatasourceOrganizeByOwnerAction() {
			public void cancelActiveJobs(IETTreeNode node) {
			}
		}, datasource);
		child(populate(child(populate(child(objects, "public"), 1), "Tables"), 1), "public.et_test_emp"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		organize(new ETDatasourceOrganizeByObjectTypeAction() {
			public void cancelActiveJobs(IETTreeNode node) {
			}
		}, datasource);
		child(populate(child(objects, "Tables"), 1), "public.et_test_emp"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static void organize(ETDatasourceOrganize action, Object datasource) throws InterruptedException {
		action.explorer = explorer(datasource);
		action.setChecked(true);
		action.run();
		Job.getJobManager().join(ETTreeNode.NODE_POPULATION_JOB, null);
	}

	/**
	 * The menu item (ETTBUIAction) takes its icon from the workbench, so this runs the class it
	 * names, as the item does; the user confirms. The view's refresh of the folder, when the job
	 * ends, reads its children through ETTreeNode.getChildren and so needs the workbench window:
	 * the folder is repopulated here instead.
	 */
	@Test
	public void dropRemovesTheTableFromTheDatabaseAndItsFolder() throws Exception {
		IETTreeNode objects = ETPopulationTest.connectPostgreSQL();
		String name = "et_drop_" + UUID.randomUUID().toString().substring(0, 8); //$NON-NLS-1$
		try (Connection connection = DriverManager.getConnection(ETPopulationTest.POSTGRESQL_URL, "postgres", null); //$NON-NLS-1$
				Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE " + name + " (id integer)"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		IETTreeNode tables = populate(child(populate(objects, 1), "Tables"), 1); //$NON-NLS-1$
		IETTreeNode table = child(tables, "public." + name); //$NON-NLS-1$
		ServerIdentifier server = ((IETDBContentProvider) objects.getContentProvider()).getNativeDatasource();

		Display.getDefault().asyncExec(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (shell.getData() instanceof MessageDialog) {
					shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
				}
			}
		});
		IETTBAction drop = (IETTBAction) Class.forName(ETActionFactory.getActionUIMap(server, EnumObjectType.TABLE).get(ActionManager.DROP))
				.getConstructor().newInstance();
		drop.initialize(ActionManager.getAction(server, EnumObjectType.TABLE, ActionManager.DROP),
				ETTreeActionSelection.createActionSelection((IViewPart) explorer(table), drop));
		drop.run();
		for (Job job : Job.getJobManager().find(null)) {
			if (job.getName().endsWith(ActionManager.DROP)) {
				job.join();
			}
		}
		for (IETPresentationElement left : populate(tables, 0).getChildrenAsCollection()) {
			assertNotEquals(table.getName(), left.getName());
		}
	}

	@Test
	public void objectOverviewOfATableNamesItsColumns() throws Exception {
		IETTreeNode table = child(populate(child(populate(ETPopulationTest.connectPostgreSQL(), 1), "Tables"), 1), "public.et_test_emp"); //$NON-NLS-1$ //$NON-NLS-2$
		ETGenericAction overview = new ETGenericShowObjectOverviewAction();
		overview.init(null, explorer(table));
		overview.run();
		Display display = Display.getDefault();
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end;) {
			for (Shell shell : display.getShells()) {
				if (shell.getData() instanceof PopupDialog) {
					String text = firstText(shell).getText();
					((PopupDialog) shell.getData()).close();
					assertTrue(text, text.contains("\n\tid integer NOT NULL\n\tname character varying(40)")); //$NON-NLS-1$
					return;
				}
			}
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		throw new AssertionError("no overview"); //$NON-NLS-1$
	}

	/**
	 * @return the first text field in the control, depth first
	 */
	public static Text firstText(Control control) {
		if (control instanceof Text) {
			return (Text) control;
		}
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			Text text = firstText(child);
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	@Test
	public void duplicateCopiesTheDatasourceIntoItsGroupUnderAFreeName() throws Exception {
		ServerManager registry = ETConfigurationManager.getServerManager();
		ServerFolder group = registry.addFolder(registry.getRootFolder(), "group " + UUID.randomUUID()); //$NON-NLS-1$
		IETDatasource source = ETPopulationTest.register(EnumServerType.MYSQL, "3306", "root"); //$NON-NLS-1$ //$NON-NLS-2$
		ETConfigurationManager.moveDatasource(source, group);
		ETGenericAction duplicate = new ETDuplicateDatasourceAction();
		duplicate.init(null, explorer(ETDatasourceRegistryTest.datasourceNode(source)));
		for (String copy : new String[] {"Copy of " + source.getAlias(), "Copy of " + source.getAlias() + " (2)"}) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			try {
				duplicate.run();
			} catch (NullPointerException e) {
				// the copy is made; the view's refresh that follows needs a workbench window
			}
			assertEquals(group, registry.getFolder(registry.getServer(copy)));
			assertEquals(((ServerIdentifier) source.getData()).getURL(), registry.getServer(copy).getURL());
		}
	}

	/**
	 * Connect and Disconnect leave alone what maps to no database objects node, such as a group,
	 * and their menu item stays enabled while the explorer is not in the active page.
	 */
	@Test
	public void connectionActionsPassOverElementsWithoutANode() throws Exception {
		IAction item = new org.eclipse.jface.action.Action() {
		};
		new ETConnectionActionDelegate().setActivePart(item, null);
		assertTrue(item.isEnabled());

		IETDatasource datasource = ETPopulationTest.register(EnumServerType.POSTGRESQL, "5432", "postgres"); //$NON-NLS-1$ //$NON-NLS-2$
		Object group = ((IETPresentationElement) ETDatasourceRegistryTest.datasourceNode(datasource)).getParent();
		for (ETGenericAction action : new ETGenericAction[] {new ETDatasourceConnectAction(), new ETDatasourceDisconnectAction()}) {
			action.init(null, explorer(group));
			action.run();
		}
	}

	/**
	 * @return the explorer view as the actions reach it, its part, its control and its node listener,
	 *         holding the selection
	 */
	private static IETDBExplorerControl explorer(Object... selected) {
		return (IETDBExplorerControl) Proxy.newProxyInstance(ETExplorerJobsTest.class.getClassLoader(),
				new Class<?>[] {IViewPart.class, IETDBExplorerControl.class, IETTreeNodeListener.class},
				(proxy, method, args) -> switch (method.getName()) {
					case "getSelectedNodes" -> new StructuredSelection(selected); //$NON-NLS-1$
					case "getAdapter" -> ((Class<?>) args[0]).isInstance(proxy) ? proxy : null; //$NON-NLS-1$
					case "equals" -> proxy == args[0]; //$NON-NLS-1$
					default -> null;
				});
	}
}
