package com.lanronia.talon.datasource.explorer.ui.controls.tree;

import com.lanronia.talon.core.model.tree.IETTreeNode;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Tree content provider whose root node can be initialized, read and replaced.
 */
public interface IETTreeContentProvider extends ITreeContentProvider {
    
    /**
     * Initializes the instance
     */
    public void initialize();
    
    /**
     * Returns the root instance
     * @return  IETTreeNode
     */
    public IETTreeNode getRoot();
    
    /**
     * Sets the root instance
     * @param root  the new root instance
     */
    public void setRoot(IETTreeNode root);
}
