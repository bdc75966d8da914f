/*
 * Property sheet source that ETDatasourcePropertyFactory creates for DB2 datasource nodes. Both
 * hooks return null, so the sheet lists only the common descriptors built by ETDatasourceProperty.
 */
package com.lanronia.talon.datasource.explorer.ui.controls.tree.properties;

import com.lanronia.talon.core.model.tree.IETTreeNode;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class ETDB2DatasourceProperty extends ETDatasourceProperty {

    /**
     * Constructor
     */
    public ETDB2DatasourceProperty(IETTreeNode node) {
        // The superclass asserts that this is a datasource node and resolves its datasource.
        super(node);
    }

    /* (non-Javadoc)
     * @see com.lanronia.talon.datasource.explorer.ui.controls.tree.properties.ETDatasourceProperty#getConnectionInfoPropertyDescriptors()
     */
    @Override
    protected IPropertyDescriptor[] getConnectionInfoPropertyDescriptors() {
        // Null tells getPropertyDescriptors to skip the connection-info block.
        return null;
    }

    /* (non-Javadoc)
     * @see com.lanronia.talon.datasource.explorer.ui.controls.tree.properties.ETDatasourceProperty#getSecurityParamPropertyDescriptors()
     */
    @Override
    protected IPropertyDescriptor[] getSecurityParamPropertyDescriptors() {
        // Null likewise skips the security-parameter block.
        return null;
    }
}
