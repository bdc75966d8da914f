package com.lanronia.talon.datasource.explorer.ui.controls.tree.properties;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.talon.core.model.tree.IETTreeNode;

import org.eclipse.core.runtime.Assert;

/**
 * Factory class for datasource property sources
 */
public class ETDatasourcePropertyFactory {

    // prevents instantiation
    private ETDatasourcePropertyFactory() {
    }

    /*
     * Creates the property source matching the server type of the datasource node.
     */
    public static final ETDatasourceProperty getPropertyDescriptor(IETTreeNode node) {

        // validation
        Assert.isNotNull(node);
        // Assert.isLegal throws IllegalArgumentException for a node that is not a datasource node.
        Assert.isLegal(ETElementTypeEnum.DATASOURCE == node.getModelElement().getElementType(),
            node.getLabel() + " is not a Data source node"); //$NON-NLS-1$

		// The server type is read through the node's content provider. Values not listed here,
		// such as 7 or 9 to 15, throw IllegalArgumentException.
		switch(node.getContentProvider().getDatasource().getServerType().getValue()){
			case 1: return new ETDB2DatasourceProperty(node);
			case 2: return new ETOracleDatasourceProperty(node);
			case 3: return new ETOS390DatasourceProperty(node);
			case 4: return new ETSQLServerDatasourceProperty(node);
			case 5: return new ETSybaseDatasourceProperty(node);
			case 6: return new ETMySQLDatasourceProperty(node);
			case 8: return new ETJDBCDatasourceProperty(node);
			case 16: return new ETPostgreSQLDatasourceProperty(node);
			default: throw new IllegalArgumentException("Unsupported database type - " + node.getContentProvider().getDatasource().getServerType());
    	}
    }
}
