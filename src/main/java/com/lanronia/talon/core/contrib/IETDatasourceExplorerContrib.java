package com.lanronia.talon.core.contrib;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.commons.beans.IETContentProviderInfo;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * The services of the datasource explorer view that the core uses.
 */
public interface IETDatasourceExplorerContrib extends IAdapterFactory {

	/**
	 * @return the id of the explorer view.
	 */
	public String getExplorerViewId();

	/**
	 * @return the content provider configuration of a platform, or null.
	 */
	public IETContentProviderInfo getContentProviderInfo(EnumServerType serverType);

	/**
	 * Repaints the node of a datasource in the explorer view.
	 */
	public void updateNode(String datasourceID);

	/**
	 * Reads an XML resource of the explorer bundle with a commons-digester rules resource.
	 * 
	 * @return the object the rules build, or null when the XML cannot be read
	 */
	public Object digestInternalXMLFile(String digesterFile, String xmlFile);
}
