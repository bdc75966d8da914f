/*
 * Generates DDL for the database object held by the selected tree node's parent. When the provider
 * is connected, the consumer is a tree node, and its parent's model element data is an ObjectRoot,
 * the command clones that object and wraps the clone in a one-element collection. It passes this
 * collection, the provider and the selected node's name to the action returned by
 * getExtractAction, then runs that action. Subclasses override getExtractAction to reuse this
 * lookup with another action.
 */
package com.lanronia.talon.datasource.explorer.core.commands;

import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.commands.ETRunnableDBCommand;
import com.lanronia.talon.core.commands.IETDBCommand;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.ui.actions.ETGenerateObjectDDLCodeAction;

import java.util.ArrayList;
import java.util.Collection;

@SuppressWarnings("restriction")
public class ETGenerateObjectDDL extends ETRunnableDBCommand implements IETDBCommand {
	
	@SuppressWarnings("unchecked")
	@Override
	public void run() {

	    /* Check a database connection exists first*/
	    if(!this.getProvider().isConnected()) {
	        // Without a connection the command ends silently, and nothing is reported to the user.
	        return;
	    }

	    IETTreeNode selectedNode = null;

	    /* Get the target consumer (target tree node)*/
	    if (getConsumer() instanceof IETTreeNode) {
	        selectedNode = (IETTreeNode) getConsumer();
	    }
	    
	    if ((selectedNode != null) && selectedNode.getParent()!= null) {
	        
	        ETGenerateObjectDDLCodeAction extractAction = getExtractAction();
	        
	        ObjectRoot objectRoot = (selectedNode.getParent() != null && 
	        		selectedNode.getParent().getModelElement() != null && 
					selectedNode.getParent().getModelElement().getData() instanceof ObjectRoot) ? 
					(ObjectRoot)selectedNode.getParent().getModelElement().getData() : 
											null;
	        
	        if (objectRoot != null) {
				Collection<ObjectRoot> objects = new ArrayList<ObjectRoot>();
				ObjectRoot objectClone = (ObjectRoot) objectRoot.clone();
				objects.add(objectClone);
				extractAction.initialize(objects, getProvider(), selectedNode.getName());
      			extractAction.run();
	        }
	    }
	}
	
	/**
	 * @return the action used to generate the DDL
	 */
	protected ETGenerateObjectDDLCodeAction getExtractAction() {
		return new ETGenerateObjectDDLCodeAction();
	}
	
	/**
	 * Empty, so cancelling has no effect once run has started.
	 */
	@Override
	public void onCancel() {
		// Not applicable for this command
	}

}
