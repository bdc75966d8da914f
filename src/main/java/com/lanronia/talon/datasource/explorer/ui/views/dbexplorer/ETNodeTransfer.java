package com.lanronia.talon.datasource.explorer.ui.views.dbexplorer;

import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.manager.ServerFolder;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.FactoryObjectRoot;
import com.lanronia.dbobject.generic.GenericFactory;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETModelElement;
import com.lanronia.talon.core.support.IETModelElement;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETDatabaseObjectNodeFactory;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * ETNodeTransfer used to transfer a database explorer node between it's children.
 */
public final class ETNodeTransfer extends ByteArrayTransfer
{
	private static ETNodeTransfer instance = new ETNodeTransfer();
	private static final String TYPE_NAME = "etnode-transfer-format"; //$NON-NLS-1$
	private static final int TYPEID = registerType(TYPE_NAME);
	/** The classes that toByteArray writes; the stream refuses every other class. */
	private static final ObjectInputFilter WRITTEN_CLASSES = ObjectInputFilter.Config.createFilter(
			"java.lang.String;java.lang.Integer;java.lang.Number;java.lang.Enum;" //$NON-NLS-1$
			+ ETElementTypeEnum.class.getName() + ";!*"); //$NON-NLS-1$

	/**
	 * Gets instance of ETNodeTransfer
	 *
	 * @return an instance of ETNodeTransfer.
	 */
	public static ETNodeTransfer getInstance()
	{
		return instance;
	}

	/**
	 * Constructor.
	 */
	private ETNodeTransfer()
	{
	}

	/**
	 * Converts a platform specific representation of the source's names to a Java representation.
	 *
	 * @param bytes bytes - platform specific representation of the transfer data
	 * @return a Java representation of the transfer data.
	 */
	protected IETTreeNode[] fromByteArray(byte[] bytes) {
		ObjectInputStream oin = null;
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		try
		{
			oin = new ObjectInputStream(in);
			oin.setObjectInputFilter(WRITTEN_CLASSES);
			// read number of ETTreeNode's
			int n = in.readInt(); 
			
			IETTreeNode[] etTreeNodes = new ETTreeNode[n]; 
			for (int i = 0; i < n; i++) {
				IETTreeNode etTreeNode = readETTreeNode(null, oin);
				if (etTreeNode == null) {
					return null;
				} else {
					etTreeNodes[i] = etTreeNode;
				}
			}
			return etTreeNodes;
		}
		catch (IOException e) 
		{
			return null;
		} 
		finally {
			if (oin!=null) {
				try {
					oin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the type IDs registered for this transfer.
	 * 
	 * @return the registered type IDs as int[].
	 */
	@Override
	protected int[] getTypeIds() {
		return new int[] {TYPEID};
	}

	/**
	 * Returns the type names registered for this transfer.
	 * 
	 * @return the registered type names as String[].
	 */
	@Override
	protected String[] getTypeNames() {
		return new String[] {TYPE_NAME};
	}
	
	/**
	 * Converts a Java representation of data to a platform specific representation.
	 *
	 * @param object - the array of nodes to convert
	 * @param transferData - the platform specific transfer data
	 */
	@Override
	protected void javaToNative(Object object, TransferData transferData) {
		byte[] bytes = toByteArray((Object[])object);
		if (bytes != null)
			super.javaToNative(bytes, transferData);
	}

	/**
	 * Converts a platform specific representation of data to a Java representation.
	 *
	 * @param transferData - the transfer data
	 * @return the Java representation of the transfer data.
	 */
	@Override
	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[])super.nativeToJava(transferData);
		return fromByteArray(bytes);
	}
	
	
	
	/** 
	 * Read ETTreeNode
	 * 
	 * @param parent
	 * @param dataIn
	 * @return an instance of IETTreeNode.
	 */
	private IETTreeNode readETTreeNode(IETTreeNode parent, ObjectInputStream dataIn) throws IOException {
		Object typeNameOrID;
		try {
			typeNameOrID = dataIn.readObject();
		} catch (ClassNotFoundException e) {
			return null;
		}
		
		if ((typeNameOrID instanceof String) && (EnumObjectType.getByName((String)typeNameOrID) != null)) {
			// its Object tree node
			EnumObjectType type = EnumObjectType.getByName((String)typeNameOrID);
			String catalog;
			String name;
			String schema;
			String specific;
			String datasourceID;
			ETElementTypeEnum elementType; 
			try {
				catalog = (String)dataIn.readObject();
				name = (String)dataIn.readObject();
				schema = (String)dataIn.readObject();
				specific = (String)dataIn.readObject();
				datasourceID = (String)dataIn.readObject();
				elementType = (ETElementTypeEnum)dataIn.readObject();
 			} catch (ClassNotFoundException e) {
				return null;
			}
			ObjectIdentifier identifier = GenericFactory.eINSTANCE.createObjectIdentifier();
			identifier.setType_(type);
			identifier.setName(name);
			identifier.setSchema(schema);
			identifier.setCatalog(catalog);
			identifier.setSpecific(specific);

			// Parent Identifier
			try {
				boolean existsParent = false;
				EnumObjectType typeParent = null; 
				String schemaParent = null;
				String nameParent = null;
				String catalogParent = null;
				try {
					existsParent = dataIn.readBoolean();
					if (existsParent) {
						typeParent = EnumObjectType.getByName((String)dataIn.readObject());
						schemaParent = (String)dataIn.readObject();
						nameParent = (String)dataIn.readObject();
						catalogParent = (String)dataIn.readObject();
					}
				} catch (ClassNotFoundException e) {
					return null;
				}
				if (existsParent) {
					ObjectIdentifier identifierParent = GenericFactory.eINSTANCE.createObjectIdentifier();
					identifierParent.setType_(typeParent);
					identifierParent.setName(nameParent);
					identifierParent.setSchema(schemaParent);
					identifierParent.setCatalog(catalogParent);
					identifier.setParent(identifierParent);
				}			
			} catch (IOException e) {

			}
			
			// Database Object
			ObjectRoot objRoot = FactoryObjectRoot.create(identifier);

			// TreeNode
			IETTreeNode etTreeNode = new ETTreeNode(objRoot.getName());
			IETModelElement etimpl = new ETModelElement(objRoot);
			etimpl.setData(objRoot);
			etTreeNode.setModelElement(etimpl);
			{
				etTreeNode.setElementType(elementType);
				etTreeNode.setDatasourceID(datasourceID);
				etTreeNode.setLabel(objRoot.getSchema() + "." + etTreeNode.getName()); //$NON-NLS-1$
			}
			
			return etTreeNode;
		} else {
			String uniqueID = (String)typeNameOrID;
			Integer numChildren = new Integer(0);
			// Children
			try {
				numChildren =  (Integer) dataIn .readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			IETDatasource dataSource = ETConfigurationManager.getDatasourcebyID(uniqueID);
			if (dataSource == null) {
				return null;
			}
			IETTreeNode treeNode = ETDBExplorerNodeFactory.instance().createDatasourceNode(dataSource.getDisplayText(), dataSource);
			treeNode.setParent(parent);
			for(int i = 0; i < numChildren; i++){
			    readETTreeNode(treeNode, dataIn);
			}
			return treeNode;
		}
	}


	/**
	 * Converts the given nodes to a platform specific representation.
	 * 
	 * @param etTreeNodes - ETTreeNode array
	 * @return a platform specific representation of the provided nodes.
	 */
	protected byte[] toByteArray(Object[] etTreeNodes) {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteOut);
		ObjectOutputStream obo = null;
		byte[] result = null;
		try {
			obo = new ObjectOutputStream(out);
			out.writeInt(etTreeNodes.length);  // number of ETTreeNode's
			for (int i = 0; i < etTreeNodes.length; i++){
				if (etTreeNodes[i] instanceof IETTreeNode)
					writeETTreeNode((ETTreeNode)etTreeNodes[i], obo);
				else if (etTreeNodes[i] instanceof IETDatasourceNode)
					writeETTreeNode((IETDatasourceNode)etTreeNodes[i], obo);
			}
			obo.flush();
			result = byteOut.toByteArray();
		} catch (IOException e) {
		    result = null;
		} finally {
			if (obo!=null) {
				try {
					obo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	private void writeETTreeNode(IETDatasourceNode dataSourceNode, ObjectOutputStream dataOut) throws IOException {
		IETTreeNode etTreeNode = ETDatabaseObjectNodeFactory.getDatabaseObjectNode(dataSourceNode);
		writeETTreeNode(etTreeNode, dataOut);
	}
	
	/**
	 * @param etTreeNode
	 * @param dataOut
	 * @throws IOException
	 */
	private void writeETTreeNode(IETTreeNode etTreeNode, ObjectOutputStream dataOut) throws IOException {
		if(etTreeNode.getModelElement() != null && !(etTreeNode.getModelElement().getData() instanceof ServerFolder)) {
			if (etTreeNode.getModelElement().getElementType().equals(ETElementTypeEnum.DATASOURCE)) {
				//If our model element is a datasource, then the unique ID points to the real data.
				dataOut.writeObject(((IETDatasource)etTreeNode.getModelElement().getData()).getUniqueIdentifier());
				dataOut.writeObject(new Integer(0));// There are no children
			} else {
				// Database Object
				ObjectIdentifier obid = ((ObjectRoot)etTreeNode.getModelElement().getData()).getObjectIdentifier();
				dataOut.writeObject(obid.getType_().getName());
				dataOut.writeObject(obid.getCatalog());
				dataOut.writeObject(obid.getName());
				dataOut.writeObject(obid.getSchema());
				dataOut.writeObject(obid.getSpecific());
				dataOut.writeObject(etTreeNode.getDatasourceID());
				dataOut.writeObject(etTreeNode.getElementType());
				// Parent Identifier
				if (obid.getParent() != null) {
					dataOut.writeBoolean(true);
					dataOut.writeObject(obid.getParent().getType_().getName());
					dataOut.writeObject(obid.getParent().getSchema());
					dataOut.writeObject(obid.getParent().getName());
					dataOut.writeObject(obid.getParent().getCatalog());
				} else {
					dataOut.writeBoolean(false);
				}
			}
		} else {
			// A folder or a group: its datasource's unique ID (none for a group, which the reader
			// refuses) and its children.
			dataOut.writeObject(etTreeNode.getDatasourceID());
			IETPresentationElement[] children = etTreeNode.getChildren();
			dataOut.writeObject(Integer.valueOf(children.length));
			for (int i = 0; i < children.length; i++){
				writeETTreeNode((IETTreeNode) children[i], dataOut);
			}
		}
	}
}
