/*
 * Checks the datasource registry as the explorer tree mirrors it: a datasource moved into a new
 * group has that group's node as its parent and one database objects node as its child, and
 * deleting it disconnects it, unregisters it and takes its node out of the tree. Export and import
 * keep a datasource in its group and do not add it a second time. Drag and drop carries a
 * datasource node as bytes and returns null for bytes holding a class it does not write. The tree
 * takes the registry's changes through work queued on the display, so datasourceNode and
 * awaitSynchronized drain the display queue before a node is looked up.
 */
package com.lanronia.talon.datasource.explorer.ui.views.dbexplorer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.ETExplorerManager;
import com.lanronia.common.datasource.core.ETRootManager;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.ServerFolder;
import com.lanronia.dbconnection.manager.ServerManager;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.datasource.explorer.ETOSGiRunner;
import com.lanronia.talon.datasource.explorer.core.commands.ETPopulationTest;
import com.lanronia.talon.datasource.explorer.core.contrib.ETDatasourceExplorerContentProvider;
import com.lanronia.talon.datasource.explorer.core.manager.ETDatasourceEventsInterceptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.UUID;

import org.eclipse.swt.widgets.Display;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The registry of datasources as the explorer shows and manages it: the tree of groups,
 * datasources and their database objects, moving, deleting, exporting and importing, and the
 * drag and drop payload.
 */
@RunWith(ETOSGiRunner.class)
public class ETDatasourceRegistryTest {

	/**
	 * All tests share the configuration's server manager, and the groups they add get a random
	 * UUID in their names so they never clash with groups left from earlier runs.
	 */
	private final ServerManager registry = ETConfigurationManager.getServerManager();

	@Test
	public void explorerTreeFollowsTheRegistry() throws Exception {
		ServerFolder group = registry.addFolder(registry.getRootFolder(), "group " + UUID.randomUUID()); //$NON-NLS-1$
		IETDatasource datasource = ETPopulationTest.register(EnumServerType.POSTGRESQL, "5432", "postgres"); //$NON-NLS-1$ //$NON-NLS-2$
		ETConfigurationManager.moveDatasource(datasource, group);
		IETDatasourceNode node = datasourceNode(datasource);

		ETDatasourceExplorerContentProvider content = new ETDatasourceExplorerContentProvider();
		// The content provider gives the group's node as the datasource node's parent, and that
		// node's data is the ServerFolder itself.
		Object groupNode = content.getParent(node);
		assertEquals(group, ((IETDatasourceNode) groupNode).getData());
		assertTrue(content.hasChildren(node));
		Object[] children = content.getChildren(node);
		assertEquals(1, children.length);
		assertEquals(datasource.getUniqueIdentifier(), ((IETTreeNode) children[0]).getDatasourceID());
		// The objects node carries the datasource's ID and has the datasource node as its parent.
		assertSame(node, content.getParent(children[0]));
	}

	@Test
	public void deletingDisconnectsAndUnregistersTheDatasource() throws Exception {
		IETTreeNode objects = ETPopulationTest.connectPostgreSQL();
		String id = objects.getDatasourceID();
		IETDatasourceNode node = datasourceNode(ETConfigurationManager.getDatasourcebyID(id));
		// Started before the delete, so that the events the deletion raises are intercepted.
		ETDatasourceEventsInterceptor.startListening();

		assertTrue(ETExplorerManager.getInstance().deleteDatasource(ETConfigurationManager.getDatasourcebyID(id)));
		// The objects node counts as disconnected when its content provider is gone or reports
		// that it is no longer connected.
		assertFalse(objects.getContentProvider() != null && objects.getContentProvider().isConnected());
		assertNull(ETConfigurationManager.getDatasourcebyID(id));
		// The display queue is drained first, because the tree takes the deletion only through its
		// pending synchronizations.
		awaitSynchronized();
		assertNull(ETRootManager.getInstance().getNodebyElement(null, ETDatasourceEnum.DATASOURCE, node.getData()));
	}

	@Test
	public void exportedDatasourcesImportIntoTheirGroups() throws Exception {
		ServerFolder group = registry.addFolder(registry.getRootFolder(), "exported " + UUID.randomUUID()); //$NON-NLS-1$
		IETDatasource datasource = ETPopulationTest.register(EnumServerType.MYSQL, "3306", "root"); //$NON-NLS-1$ //$NON-NLS-2$
		ETConfigurationManager.moveDatasource(datasource, group);
		ByteArrayOutputStream exported = new ByteArrayOutputStream();
		// The whole registry from the root folder is written, including the new group and its
		// datasource.
		registry.write(exported, registry.getRootFolder());

		registry.removeServer((ServerIdentifier) datasource.getData());
		// After the datasource is removed, importing the exported bytes adds back exactly 1
		// server.
		assertEquals(1, registry.importServers(new ByteArrayInputStream(exported.toByteArray()), registry.getRootFolder()).size());
		assertEquals(group, registry.getFolder(registry.getServer(datasource.getAlias())));
		// A second import of the same bytes adds nothing, because the datasource is registered
		// again by now.
		assertTrue(registry.importServers(new ByteArrayInputStream(exported.toByteArray()), registry.getRootFolder()).isEmpty());
	}

	@Test
	public void draggedDatasourceTravelsAsItsIdentifier() throws Exception {
		IETDatasource datasource = ETPopulationTest.register(EnumServerType.POSTGRESQL, "5432", "postgres"); //$NON-NLS-1$ //$NON-NLS-2$
		ETNodeTransfer transfer = ETNodeTransfer.getInstance();
		// The node is written to bytes and read back as a tree node whose model element data
		// equals the datasource.
		IETTreeNode[] dropped = transfer.fromByteArray(transfer.toByteArray(new Object[] {datasourceNode(datasource)}));
		assertArrayEquals(new Object[] {datasource}, new Object[] {dropped[0].getModelElement().getData()});

		// bytes that another program put under this transfer type, holding a class the transfer
		// never writes, are refused before that class is read
		ByteArrayOutputStream foreign = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(foreign);
		ObjectOutputStream objects = new ObjectOutputStream(data);
		// A count of 1 followed by a serialized Date stands for one foreign object in the payload.
		data.writeInt(1);
		objects.writeObject(new Date(0));
		// Flushed so that the serialized object is in the byte array before it is read.
		objects.flush();
		assertNull(transfer.fromByteArray(foreign.toByteArray()));
	}

	/**
	 * @return the datasource's node, once the explorer tree has taken the registry's changes.
	 */
	public static IETDatasourceNode datasourceNode(IETDatasource datasource) throws InterruptedException {
		// The root manager is obtained before the queue is drained, so that whatever its creation
		// queues on the display runs before the lookup.
		ETRootManager.getInstance();
		awaitSynchronized();
		return ETRootManager.getInstance().getNodebyElement(null, ETDatasourceEnum.DATASOURCE, datasource);
	}

	private static void awaitSynchronized() {
		Display display = Display.getDefault();
		// readAndDispatch returns false once no event is left, so the loop ends when the queue is
		// empty. It must run on the display thread, and work queued after the loop ends is not
		// awaited.
		while (display.readAndDispatch()) {
			// runs the explorer tree's pending synchronizations
		}
	}
}
