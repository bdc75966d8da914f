/*
 * Property source that ETDatasourcePropertyFactory creates for Sybase datasource nodes. It
 * supplies nothing beyond the base list, so only the common rows from ETDatasourceProperty are
 * shown.
 */
package com.lanronia.talon.datasource.explorer.ui.controls.tree.properties;

import com.lanronia.talon.core.model.tree.IETTreeNode;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class ETSybaseDatasourceProperty extends ETDatasourceProperty {

    /**
     * Constructor
     */
    public ETSybaseDatasourceProperty(IETTreeNode node) {
        // The base constructor checks that this is a datasource node and fetches its datasource.
        super(node);
    }

    /* (non-Javadoc)
     * @see com.lanronia.talon.datasource.explorer.ui.controls.tree.properties.ETDatasourceProperty#getConnectionInfoPropertyDescriptors()
     */
    @Override
    protected IPropertyDescriptor[] getConnectionInfoPropertyDescriptors() {
        // Returning null adds no connection-info rows.
        return null;
    }

    /* (non-Javadoc)
     * @see com.lanronia.talon.datasource.explorer.ui.controls.tree.properties.ETDatasourceProperty#getSecurityParamPropertyDescriptors()
     */
    @Override
    protected IPropertyDescriptor[] getSecurityParamPropertyDescriptors() {
        // Returning null adds no security rows.
        return null;
    }
}
