package com.lanronia.talon.datasource.explorer.ui.views.dbexplorer;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETModelElement;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;

/**
 * Constructs the top-level nodes on the DB Explorer window.
 */
public final class ETDBExplorerNodeFactory
{
	/** The instance. */
	private static ETDBExplorerNodeFactory instance = new ETDBExplorerNodeFactory();

	/** Commands associated with nodes. */
	private static final String POP_DATASOURCE_FROM_CONFIGURATION = "com.lanronia.talon.datasource.explorer.core.commands.ETPopulateDatasourceNodeFromConfiguration"; //$NON-NLS-1$

	/**
	 * Singleton creator.
	 * 
	 * @return the existing or newly defined singleton
	 */
	public static ETDBExplorerNodeFactory instance()
	{
		// Created eagerly when the class loads, so no locking is needed.
		return instance;
	}

	/**
	 * Instantiates a new ets DB explorer node factory.
	 */
	private ETDBExplorerNodeFactory()
	{
	}

	/**
	 * Constructs a datasource group node.
	 * 
	 * @param datasourceId the datasource id
	 * @param element the model element data
	 * 
	 * @return the tree node
	 */
	public IETTreeNode createDatasourceGroupNode(String datasourceId, Object element)
	{
		// Group nodes get no populate command, unlike datasource nodes below.
		IETTreeNode mainNode = new ETTreeNode(datasourceId, ETElementTypeEnum.DATASOURCEGROUP,
				null, new ETModelElement(ETElementTypeEnum.DATASOURCEGROUP, element));

		// Both node kinds use the same flags: visible, not internal, not root, not last. Keep them
		// in step if one changes.
		mainNode.setVisible(true);
		mainNode.setInternal(false);
		mainNode.setRoot(false);
		mainNode.setLast(false);
		return mainNode;
	}

	/** Create a DATASOURCE node 
	 * @param datasourceId the datasource id
	 * @param element the model element data
	 * @return the tree node
	 */
	public IETTreeNode createDatasourceNode(String datasourceId, Object element)
	{
		// The command is referenced by its fully qualified name as a string, so renaming that
		// command leaves this reference stale without a compile error.
		IETTreeNode mainNode = new ETTreeNode(datasourceId, ETElementTypeEnum.DATASOURCE,
		POP_DATASOURCE_FROM_CONFIGURATION, new ETModelElement(ETElementTypeEnum.DATASOURCE, element));

		
		mainNode.setVisible(true);
		mainNode.setInternal(false);
		mainNode.setRoot(false);
		mainNode.setLast(false);
		return mainNode;
	}
}
