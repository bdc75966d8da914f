package com.lanronia.talon.ui.actions;

import static com.lanronia.talon.datasource.explorer.core.commands.ETPopulationTest.child;
import static com.lanronia.talon.datasource.explorer.core.commands.ETPopulationTest.populate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.dbobject.facilities.objectpopulation.DBPopulation;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.datasource.explorer.ETOSGiRunner;
import com.lanronia.talon.datasource.explorer.core.commands.ETPopulationTest;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.ETCancelAllNodePopulationsAction;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.jobs.Job;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The DDL and the privileges DDL the Extract action and a table's DDL and Privileges nodes
 * generate, read from the database's catalog. The text goes to a new SQL editor, which needs the
 * workbench, so the tests take the text the actions give the editor. The populations of a
 * datasource share its connection: cancelling one leaves the others.
 */
@RunWith(ETOSGiRunner.class)
public class ETObjectDDLTest {

	@Test
	public void tableDDLHoldsItsColumnsAndPrivilegesDDLItsGrants() throws Exception {
		IETTreeNode objects = ETPopulationTest.connectPostgreSQL();
		try (Connection connection = DriverManager.getConnection(ETPopulationTest.POSTGRESQL_URL, "postgres", null); //$NON-NLS-1$
				Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE IF NOT EXISTS et_test_ddl (id integer not null primary key, amount numeric(8,2))"); //$NON-NLS-1$
			statement.execute("GRANT SELECT ON et_test_ddl TO PUBLIC"); //$NON-NLS-1$
		}
		ObjectRoot table = (ObjectRoot) child(populate(child(populate(objects, 1), "Tables"), 1), "public.et_test_ddl").getModelElement().getData(); //$NON-NLS-1$ //$NON-NLS-2$
		IETDBContentProvider provider = (IETDBContentProvider) objects.getContentProvider();
		DBPopulation population = new DBPopulation(provider.getConnection(), provider.getDatasource().getServerType());
		assertEquals("CREATE TABLE public.et_test_ddl (\n\tid integer NOT NULL,\n\tamount numeric(8,2),\n\t" //$NON-NLS-1$
				+ "CONSTRAINT et_test_ddl_pkey PRIMARY KEY (id)\n);", new ETGenerateObjectDDLCodeAction().getDDL(population, table)); //$NON-NLS-1$
		assertEquals("GRANT SELECT ON public.et_test_ddl TO PUBLIC;", new ETGenerateObjectPrivilegesDDLAction().getDDL(population, table)); //$NON-NLS-1$
	}

	/**
	 * The DDL of a view waits for a lock that another session holds, and a population of the same
	 * datasource waits for the connection meanwhile: cancelling the population leaves the DDL.
	 */
	@Test
	public void viewDDLOutlivesTheCancelOfAnotherPopulation() throws Exception {
		IETTreeNode objects = ETPopulationTest.connectPostgreSQL();
		IETDBContentProvider provider = (IETDBContentProvider) objects.getContentProvider();
		try (Connection locker = DriverManager.getConnection(ETPopulationTest.POSTGRESQL_URL, "postgres", null); //$NON-NLS-1$
				Statement statement = locker.createStatement()) {
			statement.execute("CREATE OR REPLACE VIEW et_test_emp_v AS SELECT * FROM et_test_emp"); //$NON-NLS-1$
			IETTreeNode tables = child(populate(objects, 1), "Tables"); //$NON-NLS-1$
			ObjectRoot view = (ObjectRoot) child(populate(child(objects, "Views"), 1), "public.et_test_emp_v").getModelElement().getData(); //$NON-NLS-1$ //$NON-NLS-2$
			locker.setAutoCommit(false);
			statement.execute("LOCK TABLE et_test_emp_v IN ACCESS EXCLUSIVE MODE"); //$NON-NLS-1$
			FutureTask<String> ddl = new FutureTask<String>(() -> new ETGenerateObjectDDLCodeAction()
					.getDDL(new DBPopulation(provider.getConnection(), provider.getDatasource().getServerType()), view));
			new Thread(ddl).start();
			while (!waiting(statement)) {
				Thread.sleep(50);
			}
			tables.populate(1, true);
			Thread.sleep(500);
			new ETCancelAllNodePopulationsAction(null).run();
			locker.commit();
			assertTrue(ddl.get(60, TimeUnit.SECONDS).startsWith("CREATE VIEW public.et_test_emp_v AS")); //$NON-NLS-1$
			Job.getJobManager().join(ETTreeNode.NODE_POPULATION_JOB, null);
		}
	}

	private static boolean waiting(Statement statement) throws Exception {
		try (ResultSet locks = statement.executeQuery("SELECT count(*) FROM pg_locks WHERE NOT granted")) { //$NON-NLS-1$
			return locks.next() && locks.getInt(1) > 0;
		}
	}
}
