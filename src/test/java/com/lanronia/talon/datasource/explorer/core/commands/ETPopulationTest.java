package com.lanronia.talon.datasource.explorer.core.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.ExtendedServerOptionList;
import com.lanronia.dbconnection.manager.ServerOptionList;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.model.tree.IETTreeNodeEvent;
import com.lanronia.talon.core.model.tree.IETTreeNodeListener;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.datasource.explorer.ETOSGiRunner;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETDatabaseObjectNodeFactory;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.jobs.Job;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Expanding a datasource fills the tree from the real database: the folders of the content
 * configuration, the tables, and a table's columns with their types.
 */
@RunWith(ETOSGiRunner.class)
public class ETPopulationTest {

	public static final String HOST = System.getProperty("test.db.host", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final String POSTGRESQL_URL = "jdbc:postgresql://" + HOST + ":5432/test"; //$NON-NLS-1$ //$NON-NLS-2$

	@Test
	public void populatesPostgreSQLObjects() throws Exception {
		IETTreeNode root = connectPostgreSQL();
		IETTreeNode table = child(populate(child(populate(root, 1), "Tables"), 1), "public.et_test_emp"); //$NON-NLS-1$ //$NON-NLS-2$
		IETTreeNode columns = populate(child(populate(table, 1), "Columns"), 1); //$NON-NLS-1$
		assertEquals("id  integer not null", child(columns, "id").getLabel()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Columns (2)", columns.getLabel()); //$NON-NLS-1$
	}

	@Test
	public void populatesMariaDBObjects() throws Exception {
		IETTreeNode root = connect(EnumServerType.MYSQL, "3306", "root", "org.mariadb.jdbc.Driver", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"jdbc:mariadb://" + HOST + ":3306/test?user=root"); //$NON-NLS-1$ //$NON-NLS-2$
		IETTreeNode table = child(populate(child(populate(root, 1), "Tables"), 1), "et_test_emp"); //$NON-NLS-1$ //$NON-NLS-2$
		IETTreeNode columns = populate(child(populate(table, 1), "Columns"), 1); //$NON-NLS-1$
		assertEquals("name  varchar(40) null", child(columns, "name").getLabel()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the database objects node of a new datasource for PostgreSQL's test database, connected
	 */
	public static IETTreeNode connectPostgreSQL() throws Exception {
		return connect(EnumServerType.POSTGRESQL, "5432", "postgres", "org.postgresql.Driver", POSTGRESQL_URL); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Makes the test table, registers a datasource for the database and connects it.
	 * 
	 * @return the datasource's database objects node
	 */
	public static IETTreeNode connect(EnumServerType type, String port, String user, String driver, String url) throws Exception {
		Class.forName(driver);
		try (Connection connection = DriverManager.getConnection(url, user, null);
				Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE IF NOT EXISTS et_test_emp (id integer not null primary key, name varchar(40))"); //$NON-NLS-1$
		}
		IETDatasource datasource = register(type, port, user);
		IETTreeNode root = ETDatabaseObjectNodeFactory.getDatabaseObjectNode(datasource.getUniqueIdentifier());
		((IETDBContentProvider) root.getContentProvider()).connect();
		return root;
	}

	public static IETDatasource register(EnumServerType type, String port, String user) throws Exception {
		ServerOptionList options = ETConfigurationManager.getServerManager().createNewServerOptions();
		set(options, ServerIdentifier.DATASOURCE_NAME, type.getClassName() + ' ' + UUID.randomUUID());
		set(options, ServerIdentifier.SERVER_TYPE, type.getClassName());
		set(options, ServerIdentifier.HOST, HOST);
		set(options, ServerIdentifier.PORT, port);
		set(options, ServerIdentifier.DATABASE, "test"); //$NON-NLS-1$
		set(options, ServerIdentifier.USER, user);
		return ETConfigurationManager.addDatasource(options, ETConfigurationManager.getServerManager().getRootFolder(),
				new ExtendedServerOptionList(new ArrayList<>()));
	}

	private static void set(ServerOptionList options, String name, String value) {
		options.getServerOption(name).setValue(value);
	}

	/**
	 * Populates the node as the explorer does and waits for the population to end. Populations
	 * under way, such as the one a connection starts, end first: a busy node does not populate.
	 */
	public static IETTreeNode populate(IETTreeNode node, int action) throws InterruptedException {
		Job.getJobManager().join(ETTreeNode.NODE_POPULATION_JOB, null);
		CountDownLatch done = new CountDownLatch(1);
		node.addListener(new IETTreeNodeListener() {
			public void onPopulationBegin(IETTreeNodeEvent event) {
			}

			public void onPopulationEnd(IETTreeNodeEvent event) {
				done.countDown();
			}

			public void onCancelTask(IETTreeNodeEvent event) {
				done.countDown();
			}
		});
		node.populate(action, true);
		assertTrue(done.await(60, TimeUnit.SECONDS));
		return node;
	}

	public static IETTreeNode child(IETTreeNode node, String name) {
		for (IETPresentationElement child : node.getChildrenAsCollection()) {
			if (child.getName().equals(name)) {
				return (IETTreeNode) child;
			}
		}
		assertNotNull(name + " under " + node.getName() + ": " + node.getChildrenAsCollection(), null); //$NON-NLS-1$ //$NON-NLS-2$
		return null;
	}
}
