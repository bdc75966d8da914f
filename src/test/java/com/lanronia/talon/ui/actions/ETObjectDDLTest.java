package com.lanronia.talon.ui.actions;

import static com.lanronia.talon.datasource.explorer.core.commands.ETPopulationTest.child;
import static com.lanronia.talon.datasource.explorer.core.commands.ETPopulationTest.populate;
import static org.junit.Assert.assertEquals;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.facilities.objectpopulation.DBPopulation;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.datasource.explorer.ETOSGiRunner;
import com.lanronia.talon.datasource.explorer.core.commands.ETPopulationTest;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The DDL and the privileges DDL the Extract action and a table's DDL and Privileges nodes
 * generate, read from the database's catalog. The text goes to a new SQL editor, which needs the
 * workbench, so the tests take the text the actions give the editor.
 */
@RunWith(ETOSGiRunner.class)
public class ETObjectDDLTest {

	@Test
	public void tableDDLHoldsItsColumnsAndPrivilegesDDLItsGrants() throws Exception {
		String url = "jdbc:postgresql://" + ETPopulationTest.HOST + ":5432/test"; //$NON-NLS-1$ //$NON-NLS-2$
		IETTreeNode objects = ETPopulationTest.connect(EnumServerType.POSTGRESQL, "5432", "postgres", "org.postgresql.Driver", url); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try (Connection connection = DriverManager.getConnection(url, "postgres", null); //$NON-NLS-1$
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
}
