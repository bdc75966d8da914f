/*
 * Supplies the Eclipse property sheet with the details of one datasource tree node. The
 * constructor checks the node and resolves its datasource once. getPropertyDescriptors builds a
 * descriptor list on its first call and caches it, with subclass connection and security
 * descriptors placed between the fixed entries. getPropertyValue answers each descriptor ID by
 * reading the datasource or its content provider at call time, so values follow the live
 * datasource while the list itself stays fixed. setPropertyValue and resetPropertyValue have empty
 * bodies, so nothing entered in the sheet is stored.
 */
package com.lanronia.talon.datasource.explorer.ui.controls.tree.properties;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.talon.commons.utils.ArrayFactory;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETDatasource;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.ui.views.properties.CheckBoxPropertyDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public abstract class ETDatasourceProperty implements IPropertySource {

    /**
     * These IDs link the descriptors built in getPropertyDescriptors to the equals checks in
     * getPropertyValue. Changing only one side leaves that row with no value.
     */
    public static final String PROP_CONNECTED = "CONNECTED"; //$NON-NLS-1$

    public static final String PROP_DATABASETYPE = "DATABASETYPE"; //$NON-NLS-1$

    public static final String PROP_SERVERVERSION = "SERVERVERSION"; //$NON-NLS-1$

    public static final String PROP_DATASOURCEGROUPFOLDER = "DATASOURCEGROUPFOLDER"; //$NON-NLS-1$

    public static final String PROP_TREEORGANIZE = "TREEORGANIZE"; //$NON-NLS-1$
    
    public static final String PROP_SHOWSYSTEMOBJECTS = "SHOWSYSTEMOBJECTS"; //$NON-NLS-1$

    /** The node containing this property. */
    protected final IETTreeNode node;
    
    /**
     * Resolved once in the constructor from the node's datasource ID. Every value in
     * getPropertyValue, and the provider lookup in getProvider, reads through this field.
     */
    protected final IETDatasource datasource;

    /** The lazy loaded list of property descriptors. */
    protected IPropertyDescriptor[] propertyDescriptors;

    /**
     * Constructor
     */
    public ETDatasourceProperty(IETTreeNode node) {
        super();
        // Both assertions run before any field is set. The type check comes before the lookup, so
        // a node that is not a datasource never reaches ETConfigurationManager.
        Assert.isNotNull(node);
        Assert.isTrue(ETElementTypeEnum.DATASOURCE == node.getModelElement().getElementType(),
        		node.getLabel() + " is not a Data source node"); //$NON-NLS-1$
        this.node = node;
        this.datasource = ETConfigurationManager.getDatasourcebyID(node.getDatasourceID());
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.views.properties.IPropertySource#getEditableValue()
     */
    @Override
    public Object getEditableValue() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
     */
    @Override
    public IPropertyDescriptor[] getPropertyDescriptors() {

        // Built only on the first call and cached afterwards. The subclass hooks therefore run at
        // most once per instance.
        if (propertyDescriptors == null) {
            // The order of the adds is the order of the rows: type, version, connected, subclass
            // connection info, security parameters, organize-by, show system objects.
            List<IPropertyDescriptor> descriptors = new ArrayList<IPropertyDescriptor>();

            // Database Type
            PropertyDescriptor dsType = new PropertyDescriptor(PROP_DATABASETYPE, 
           com.lanronia.talon.ui.wizards.datasource.ETMessages.ETDatasourceWizardDialog_1);
            descriptors.add(dsType);

            // Server Version
            PropertyDescriptor dsVersion = new PropertyDescriptor(PROP_SERVERVERSION, 
           ETMessages.ETDatasourceProperty_2);
            descriptors.add(dsVersion);
            
            // Connected
            CheckBoxPropertyDescriptor connectedProperty = new CheckBoxPropertyDescriptor(PROP_CONNECTED,
           		ETMessages.ETDatasourceProperty_3);
            descriptors.add(connectedProperty);

            // append other specific property descriptors
            IPropertyDescriptor[] cinfo = getConnectionInfoPropertyDescriptors();
            // Subclasses return null when they have nothing to add. The check keeps a null array
            // away from Arrays.asList.
            if (cinfo != null) {
                descriptors.addAll(Arrays.asList(cinfo));
            }

            // append security properties
            IPropertyDescriptor[] sparams = getSecurityParamPropertyDescriptors();
            if (sparams != null) {
                descriptors.addAll(Arrays.asList(sparams));
            }
            
            // Organize by
            ComboBoxPropertyDescriptor organizeByProp = new ComboBoxPropertyDescriptor(PROP_TREEORGANIZE,
            		com.lanronia.talon.ui.wizards.datasource.ETMessages.ETDatasourceGroupPage_3, 
            		new String[]{
            				ETMessages.ETDatasourceProperty_0,
            				ETMessages.ETDatasourceProperty_1});
            // The combo labels have indexes 0 and 1. getPropertyValue returns Integer 0 or 1 to
            // select one, so the label order here must match the structure-filter mapping there.
            descriptors.add(organizeByProp); 
        
        	// Show System Property
        	CheckBoxPropertyDescriptor showSystemProp = new CheckBoxPropertyDescriptor(
        			PROP_SHOWSYSTEMOBJECTS, com.lanronia.talon.ui.wizards.datasource.ETMessages.ETDatasourceGroupPage_6);
        	descriptors.add(showSystemProp);

            
            // finalize and return
            propertyDescriptors = (IPropertyDescriptor[]) ArrayFactory.castable(descriptors.toArray(), IPropertyDescriptor.class);
        }

        return propertyDescriptors;
    }

    /**
     * Property descriptor for connection values
     * 
     * @return Property descriptors for connection values
     */
    protected abstract IPropertyDescriptor[] getConnectionInfoPropertyDescriptors();

    /**
     * Property descriptor for security values
     * 
     * @return Property descriptor for security values
     */
    protected abstract IPropertyDescriptor[] getSecurityParamPropertyDescriptors();

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(java.lang.Object)
     */
    @Override
    public Object getPropertyValue(Object id) {
    	// IDs are checked in turn and the first match returns. An unknown ID, or an organize-by
    	// request whose filter matches neither string, falls through to null.
    	if (PROP_DATABASETYPE.equals(id)){
    		return datasource.getServerType().getName();
    	}
    	if (PROP_SERVERVERSION.equals(id)){
    		return datasource.getServerVersion();
    	}
    	if (PROP_CONNECTED.equals(id)) {
        	// The connected state comes from the content provider registered under the
        	// datasource's unique identifier, not from the datasource itself.
        	return getProvider().isConnected();
    	}
    	// Only an ETDatasource gets an organize-by value. Any other IETDatasource falls through
    	// and gets null.
    	if ((PROP_TREEORGANIZE.equals(id)) 
    			&& datasource instanceof ETDatasource){
    		// Example: a structure filter of "_organize_by_owner" yields Integer 1, which selects
    		// the label ETDatasourceProperty_1.
    		if (datasource.getStructureFilter().equals("_organize_by_object_type")) { //$NON-NLS-1$
        		return new Integer(0);
    		} else if (datasource.getStructureFilter().equals("_organize_by_owner")) { //$NON-NLS-1$
        		return new Integer(1);
    		}
    	}
    	
    	if ((PROP_SHOWSYSTEMOBJECTS.equals(id))) {
    		return datasource.getShowSystemObjects();
    	}
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.views.properties.IPropertySource#isPropertySet(java.lang.Object)
     */
    @Override
    public boolean isPropertySet(Object id) {
        // Always false, so no property is reported as set.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.views.properties.IPropertySource#resetPropertyValue(java.lang.Object)
     */
    @Override
    public void resetPropertyValue(Object id) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.views.properties.IPropertySource#setPropertyValue(java.lang.Object, java.lang.Object)
     */
    @Override
    public void setPropertyValue(Object id, Object value) {
    }
    
    /**
     * Get the provider for the datasource that this property descriptor belongs to
     */
    protected IETContentProvider getProvider() {
    	// Looked up again on each call rather than cached.
    	return ETConfigurationManager.getContentProviderforDatasource(this.datasource.getUniqueIdentifier());
    }
}
