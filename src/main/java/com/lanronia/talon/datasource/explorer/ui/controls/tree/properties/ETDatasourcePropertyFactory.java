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

		// The server type is read through the node's content provider. Types not listed here,
		// such as DB2INSTANCE, INTERBASE or FIREBIRD, throw IllegalArgumentException.
		switch(node.getContentProvider().getDatasource().getServerType()){
			case DB2: return new ETDB2DatasourceProperty(node);
			case ORACLE: return new ETOracleDatasourceProperty(node);
			case OS390: return new ETOS390DatasourceProperty(node);
			case SQLSERVER: return new ETSQLServerDatasourceProperty(node);
			case SYBASE: return new ETSybaseDatasourceProperty(node);
			case MYSQL: return new ETMySQLDatasourceProperty(node);
			case JDBC: return new ETJDBCDatasourceProperty(node);
			case POSTGRESQL: return new ETPostgreSQLDatasourceProperty(node);
			default: throw new IllegalArgumentException("Unsupported database type - " + node.getContentProvider().getDatasource().getServerType());
    	}
    }
}
