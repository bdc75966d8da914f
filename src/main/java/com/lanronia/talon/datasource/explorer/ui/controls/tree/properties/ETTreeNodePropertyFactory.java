/*
 * Chooses the property source for a tree node. Datasource nodes go to ETDatasourcePropertyFactory,
 * which picks a subclass by server type. Every other node, group folders included, gets null.
 */
package com.lanronia.talon.datasource.explorer.ui.controls.tree.properties;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;

import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Factory method class for retrieving IPropertySource instances
 * 
 * 
 */
public final class ETTreeNodePropertyFactory {

    // prevents instantiation
    private ETTreeNodePropertyFactory() {
    }

    public static IPropertySource getPropertySource(ETTreeNode node) {
        if (isDatasource(node)) {
            // For an unsupported server type the delegated factory throws
            // IllegalArgumentException, which reaches the caller unchanged.
            return ETDatasourcePropertyFactory.getPropertyDescriptor(node);
        } else if (isDatasourceGroupFolder(node)) {
            // group folders have no property source
            return null;
        }
        return null;
    }

    private static boolean isDatasource(IETTreeNode node) {
    	// A node without a model element counts as neither a datasource nor a group folder, so it
    	// ends with null.
    	if (node.getModelElement() == null){
    		return false;
    	}
    	
        if (ETElementTypeEnum.DATASOURCE == node.getModelElement().getElementType()) {
            return true;
        }
        return false;
    }

    private static boolean isDatasourceGroupFolder(ETTreeNode node) {
    	if (node.getModelElement() == null){
    		return false;
    	}

        if (ETElementTypeEnum.DATASOURCEGROUP == node.getModelElement().getElementType()) {
            return true;
        }
        return false;
    }
}
