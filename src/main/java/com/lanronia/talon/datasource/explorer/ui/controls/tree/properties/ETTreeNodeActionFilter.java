package com.lanronia.talon.datasource.explorer.ui.controls.tree.properties;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETDatasource;
import com.lanronia.talon.core.support.IETModelElement;
import com.lanronia.talon.ui.contrib.TalonUIContributorsProvider;

import java.util.List;

import org.eclipse.ui.IActionFilter;

/**
 * Filter for datasource and DBObject tree nodes actions.
 * 
 */
public class ETTreeNodeActionFilter implements IActionFilter {

    private static final String NODE_TYPE_ACTION_FILTER = "NodeTypeActionFilter"; //$NON-NLS-1$

    private static final String IS_DATASOURCE = "isDatasource"; //$NON-NLS-1$

    private static final String IS_NOT_DATASOURCE = "isNotDatasource"; //$NON-NLS-1$

    private static final String IS_DBOBJECT = "isDBObject"; //$NON-NLS-1$

    private static final String IS_DBOBJECTCONTAINER = "isDBObjectContainer"; //$NON-NLS-1$

    private static final String IS_FILTRABLE = "isFiltrable"; //$NON-NLS-1$

    /**
     * Execute filtrations of IActionFilter objects.
     * 
     * @param target
     *            Object to be filtrated
     * @param name
     *            Predefined filter name to apply. Currently there is one name defined: "NodeTypeActionFilter"
     * @param value
     *            Value of the predefined filter, is applied. Currently possible values are: "isDatasource",
     *            "isNotDatasource", "isDBObject", "isDBObjectContainer", "isFiltrable"
     */
    @Override
    public boolean testAttribute(Object target, String name, String value) {

        // Only this filter name is answered locally. An unknown value under this name is not
        // rejected here; it falls through to the contributed filters below.
        if (NODE_TYPE_ACTION_FILTER.equals(name)) {
            if (IS_DATASOURCE.equals(value)) {
                return isDatasource(target);
            }

            if (IS_NOT_DATASOURCE.equals(value)) {
                return !isDatasource(target);
            }

            if (IS_DBOBJECT.equals(value)) {
                return isDBObject(target);
            }

            if (IS_DBOBJECTCONTAINER.equals(value)) {
                return isDBObjectContainer(target);
            }

            if (IS_FILTRABLE.equals(value)) {
                // Filtrable means either a datasource node whose server type is not JDBC, or a
                // DATABASE node.
                if ((isDatasource(target) && isNotJDBCDatasource(target)) || isDatabaseObject(target)) {
                    return true;
                }

                return false;
            }
        }

        // call other contributed filters
        List<IActionFilter> actionFilters = TalonUIContributorsProvider.getContributorsProvider()
            .getActionFilterProviders();

        // Contributed filters are combined with OR, and the first one returning true wins. A null
        // list means none are contributed, giving false.
        if (actionFilters != null) {
            for (IActionFilter filter : actionFilters) {
                if (filter.testAttribute(target, name, value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Check if IETTreeNode node is a datasource node.
     * 
     * @param target
     *            Object to test
     */
    private boolean isDatasource(Object target) {
        if (target instanceof IETTreeNode) {
            IETTreeNode node = (IETTreeNode) target;
            IETModelElement modelElement = node.getModelElement();
            // Nodes without a model element, such as plain containers, are never datasources.
            if (modelElement == null) {
                return false;
            }
            if (modelElement.getElementType().equals(ETElementTypeEnum.DATASOURCE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if IETTreeNode node is a database node.
     * 
     * @param target
     *            Object to test
     */
    private boolean isDatabaseObject(Object target) {
        if (target instanceof IETTreeNode) {
            IETTreeNode node = (IETTreeNode) target;
            IETModelElement modelElement = node.getModelElement();
            if (modelElement == null) {
                return false;
            }
            if (modelElement.getElementType().equals(ETElementTypeEnum.DATABASE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if IETTreeNode node is a datasource node and not a JDBC one
     * 
     * @param target
     *            Object to test
     */
    private boolean isNotJDBCDatasource(Object target) {
        if (!isDatasource(target)) {
            return false;
        }

        // isDatasource has already shown the target is an IETTreeNode with a model element, so
        // this cast and dereference follow from it.
        IETModelElement modelElement = ((IETTreeNode) target).getModelElement();
        ETDatasource datasource = (ETDatasource) modelElement.getData();

        if (datasource.getServerType().equals(EnumServerType.JDBC)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check if IETTreeNode node is a DBObjectNode node.
     * 
     * @param target
     *            Object to test
     */
    private boolean isDBObject(Object target) {
        if (target instanceof IETTreeNode) {
            IETTreeNode node = (IETTreeNode) target;
            // A tree node counts as a database object when it adapts to ObjectIdentifier. A bare
            // ObjectIdentifier or ObjectRoot also counts, without any adaptation.
            Object adapted = node.getAdapter(ObjectIdentifier.class);
            if (adapted != null) {
                return true;
            }
        } else if (target instanceof ObjectIdentifier || target instanceof ObjectRoot)
            return true;

        return false;
    }

    /**
     * Check if IETTreeNode node is a container node without a model element.
     * 
     * @param target
     *            Object to test
     */
    private boolean isDBObjectContainer(Object target) {
        if (target instanceof IETTreeNode) {
            // A container is a tree node that is neither a datasource nor a database object and
            // has no model element; anything with a model element is excluded.
            if (!isDatasource(target) && !isDBObject(target)) {
                IETTreeNode node = (IETTreeNode) target;
                IETModelElement modelElement = node.getModelElement();
                if (modelElement == null) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}
