/*
 * Checks, with no database connection, three rules of the explorer tree: how a node's label shows
 * its child count against a population total, which node-type attributes the action filter answers
 * true for, and how a full object name is quoted for each platform. Datasource nodes are built
 * over a ServerIdentifier that holds only the server type and unique identifier options. The
 * quoting test uses the same identifiers, passed to QuoteNameFactory.
 */
package com.lanronia.talon.datasource.explorer.ui.controls.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.QuoteNameFactory;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.ExtendedServerOptionList;
import com.lanronia.dbconnection.manager.ServerOptionList;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.FactoryObjectRoot;
import com.lanronia.dbobject.generic.GenericFactory;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.talon.core.support.ETDatasource;
import com.lanronia.talon.core.support.ETModelElement;
import com.lanronia.talon.datasource.explorer.ETOSGiRunner;
import com.lanronia.talon.datasource.explorer.core.commands.ETObjectNameGenerator;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.properties.ETTreeNodeActionFilter;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.eclipse.ui.IActionFilter;

/**
 * The rules the explorer tree rests on that need no database: the size indicator, the
 * node type action filter and the quoting of object names.
 */
@RunWith(ETOSGiRunner.class)
public class ETTreeNodeRulesTest {

	@Test
	public void sizeIndicatorCountsChildrenOfThePopulation() {
		ETTreeNode node = new ETTreeNode("Tables"); //$NON-NLS-1$
		// Marked fully populated first, so the assertion below shows that a larger total clears
		// the flag.
		node.setFullyPopulated(true);
		node.addChild(new ETTreeNode("a")); //$NON-NLS-1$
		node.addChild(new ETTreeNode("b")); //$NON-NLS-1$
		// Two children against a total of 5 give the label "(2 of 5)" and make the node count as
		// not fully populated.
		node.updateSizeIndicator(5);
		assertEquals("Tables (2 of 5)", node.getLabel()); //$NON-NLS-1$
		assertFalse(node.isFullyPopulated());
		// When the total equals the child count, 2 here, the "of" part drops out.
		node.updateSizeIndicator(2);
		assertEquals("Tables (2)", node.getLabel()); //$NON-NLS-1$
		// Once the node is marked last, a larger total such as 9 no longer adds "of 9" and the
		// label stays "(2)".
		node.setLast(true);
		node.updateSizeIndicator(9);
		assertEquals("Tables (2)", node.getLabel()); //$NON-NLS-1$
	}

	@Test
	public void actionFilterTellsNodeTypes() {
		IActionFilter filter = new ETTreeNodeActionFilter();
		ETTreeNode postgres = datasourceNode(EnumServerType.POSTGRESQL);
		assertTrue(filter.testAttribute(postgres, "NodeTypeActionFilter", "isDatasource")); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(filter.testAttribute(postgres, "NodeTypeActionFilter", "isNotDatasource")); //$NON-NLS-1$ //$NON-NLS-2$
		// A PostgreSQL datasource answers true to isFiltrable, and the generic JDBC one on the
		// next line answers false.
		assertTrue(filter.testAttribute(postgres, "NodeTypeActionFilter", "isFiltrable")); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(filter.testAttribute(datasourceNode(EnumServerType.JDBC), "NodeTypeActionFilter", "isFiltrable")); //$NON-NLS-1$ //$NON-NLS-2$

		ObjectIdentifier id = GenericFactory.eINSTANCE.createObjectIdentifier();
		id.setType_(EnumObjectType.TABLE);
		id.setName("emp"); //$NON-NLS-1$
		ETTreeNode table = new ETTreeNode("emp"); //$NON-NLS-1$
		// The node's model element wraps the ObjectRoot built from a TABLE identifier, which makes
		// the node a database object and not a container.
		table.setModelElement(new ETModelElement(FactoryObjectRoot.create(id)));
		assertTrue(filter.testAttribute(table, "NodeTypeActionFilter", "isDBObject")); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(filter.testAttribute(table, "NodeTypeActionFilter", "isDBObjectContainer")); //$NON-NLS-1$ //$NON-NLS-2$
		// A bare node with no model element counts as a container of database objects.
		assertTrue(filter.testAttribute(new ETTreeNode("Tables"), "NodeTypeActionFilter", "isDBObjectContainer")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		ETTreeNode database = new ETTreeNode("test"); //$NON-NLS-1$
		// A DATABASE element with null data is still filtrable.
		database.setModelElement(new ETModelElement(ETElementTypeEnum.DATABASE, null));
		assertTrue(filter.testAttribute(database, "NodeTypeActionFilter", "isFiltrable")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static ETTreeNode datasourceNode(EnumServerType type) {
		ETTreeNode node = new ETTreeNode("ds"); //$NON-NLS-1$
		// The model element is typed DATASOURCE and wraps an ETDatasource over the bare server
		// built below.
		node.setModelElement(new ETModelElement(ETElementTypeEnum.DATASOURCE, new ETDatasource(server(type))));
		return node;
	}

	private static ServerIdentifier server(EnumServerType type) {
		ServerOptionList options = new ServerOptionList(ServerIdentifier.OPTION_NAMES);
		// Both the server type and the unique identifier take the type's class name, and the
		// extended option list is left empty.
		options.getServerOption(ServerIdentifier.SERVER_TYPE).setValue(type.getClassName());
		options.getServerOption(ServerIdentifier.UNIQUE_IDENTIFIER).setValue(type.getClassName());
		return new ServerIdentifier(options, new ExtendedServerOptionList(new ArrayList<>()));
	}

	@Test
	public void objectNamesAreQuotedByThePlatformsRules() {
		ObjectIdentifier id = GenericFactory.eINSTANCE.createObjectIdentifier();
		id.setSchema("hr"); //$NON-NLS-1$
		id.setName("my\"emp"); //$NON-NLS-1$
		// PostgreSQL puts schema and name each in double quotes and doubles a quote inside a name,
		// so my"emp becomes "my""emp".
		assertEquals("\"hr\".\"my\"\"emp\"", //$NON-NLS-1$
				ETObjectNameGenerator.generateFullObjectName(id, QuoteNameFactory.create(server(EnumServerType.POSTGRESQL))));
		id.setSchema(null);
		id.setName("emp"); //$NON-NLS-1$
		// With no schema only the name is written, and MySQL quotes it in backticks.
		assertEquals("`emp`", ETObjectNameGenerator.generateFullObjectName(id, QuoteNameFactory.create(server(EnumServerType.MYSQL)))); //$NON-NLS-1$
	}
}
