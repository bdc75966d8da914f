package com.lanronia.talon.core.contentproviders;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbobject.generic.Column;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.IETContentProvider;

import java.sql.Connection;
import java.util.Collection;

import org.apache.commons.collections.OrderedMap;

/**
 * The content of a database datasource: its JDBC connection, its catalogs and schemas, and the
 * populations of its objects.
 */
public interface IETDBContentProvider extends IETContentProvider {

	/**
	 * Opens the connection, telling the model change listeners that it is connecting and then
	 * connected, or disconnected when it fails.
	 * 
	 * @throws com.lanronia.dbconnection.ConnectionRuntimeException when it fails
	 */
	public void connect();

	public void disconnect();

	public ServerIdentifier getNativeDatasource();

	/**
	 * @return the open JDBC connection, or null when not connected.
	 */
	public Connection getConnection();

	/**
	 * Registers the model listeners that other parts contribute.
	 */
	public void registerContributedModelListeners();

	/**
	 * @return the content configuration in use, element id to configuration element.
	 */
	public OrderedMap getActiveContentMap();

	/**
	 * @return {DBPopulation, ExecutableCollection} listing the objects of a type.
	 */
	public Object[] getPopulation(ETElementTypeEnum elementType, String owner, String catalog);

	/**
	 * @return {DBPopulation, Executable} loading the object behind the node's parent.
	 */
	public Object[] getPopulationFromParent(IETTreeNode node);

	public String getCurrentCatalog();

	public void setCurrentCatalog(String catalog);

	public String getDefaultCatalog();

	public void clearCatalogCache();

	public void clearSchemaCache();

	public Collection getCachedCatalogs(boolean refresh);

	public Collection getCachedSchemas(boolean refresh);

	public Collection<String> getCachedCatalogNames(boolean refresh);

	public Collection<String> getCachedSchemaNames(boolean refresh);

	public String getDatatypeDescription(Column column);

	/**
	 * @return the path of the node from its datasource, such as "pg/Tables/public.emp".
	 */
	public String getConsumerPath(IETTreeNode node);

	/**
	 * Makes the node the one the provider's actions work on.
	 */
	public void setCurrentConsumer(IETTreeNode node);
}
