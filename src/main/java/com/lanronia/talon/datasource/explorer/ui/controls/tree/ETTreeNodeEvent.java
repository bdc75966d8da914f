package com.lanronia.talon.datasource.explorer.ui.controls.tree;

import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.model.tree.IETTreeNodeEvent;

/**
 * Defines the default tree node event fired by IETTreeNode
 * instances.  
 * 
 * @see com.lanronia.talon.core.model.tree.IETTreeNode
 * @see com.lanronia.talon.core.model.tree.IETTreeNodeEvent
 * @see com.lanronia.talon.core.model.tree.IETTreeNodeListener
 */
public class ETTreeNodeEvent implements IETTreeNodeEvent {
    
    /**
     * Node that fired the event.
     */
    private IETTreeNode node = null;
    /**
     * Action code chosen by the firing node, for example 3 when population is cancelled.
     */
    private int action;

    /**
     * Constructs a TreeNode event based on the node that fired it
     * @param node  the tree node that fired this event
     */
    public ETTreeNodeEvent(IETTreeNode node) {
        // An action of -1 marks an event fired without an action.
        this(node, -1);
    }

    /**
     * Constructs a TreeNode event based on the node that fired it
     * @param node  the tree node that fire this event
     */
    public ETTreeNodeEvent(IETTreeNode node, int action) {
        this.node = node;
        this.action = action;
    }
    
    /*
     * @see com.lanronia.talon.core.model.tree.IETTreeNodeEvent#getNode()
     */
    public IETTreeNode getNode() {
        return node;
    }

    /**
     * @return Returns the action.
     */
    public int getAction() {
        return action;
    }
}
