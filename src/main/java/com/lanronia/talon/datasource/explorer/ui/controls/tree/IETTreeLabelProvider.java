/*
 * Label provider contract for the explorer tree that adds an initialize step to ILabelProvider.
 */
package com.lanronia.talon.datasource.explorer.ui.controls.tree;

import org.eclipse.jface.viewers.ILabelProvider;

public interface IETTreeLabelProvider extends ILabelProvider {
    
    /**
     * Initializes the label provider instance
     */
    public void initialize();

}
