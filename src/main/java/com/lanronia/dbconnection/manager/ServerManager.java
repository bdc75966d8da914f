package com.lanronia.dbconnection.manager;

import com.lanronia.dbconnection.JdbcDriver;
import com.lanronia.dbconnection.JdbcDriverManager;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.framework.ServerOptionImpl.CustomExtendedOption;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbconnection.utils.Observer;
import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The registry of datasources and their groups. It is kept in datasources.xml in the plug-in's
 * state location, so what is registered survives a restart, and it tells its observers of every
 * change.
 */
public class ServerManager {

	private static final String REGISTRY_FILE = "datasources.xml"; //$NON-NLS-1$
	private static final String TAG_DATASOURCES = "datasources"; //$NON-NLS-1$
	private static final String TAG_FOLDER = "folder"; //$NON-NLS-1$
	private static final String TAG_DATASOURCE = "datasource"; //$NON-NLS-1$
	private static final String TAG_OPTION = "option"; //$NON-NLS-1$
	private static final String TAG_EXTENDED = "extended"; //$NON-NLS-1$
	private static final String ATT_NAME = "name"; //$NON-NLS-1$
	private static final String ATT_VALUE = "value"; //$NON-NLS-1$
	private static final String ATT_PATH = "path"; //$NON-NLS-1$

	private final ServerFolder rootFolder = new ServerFolder(ETMessages.ServerManager_0, null);
	private final JdbcDriverManager driverManager = new JdbcDriverManager();
	private final List<Observer> observers = new CopyOnWriteArrayList<Observer>();
	private final File registry;

	/**
	 * Loads the registry of the running plug-in; without the plug-in it is kept in memory only.
	 */
	public ServerManager() {
		ETDatasourceExplorerPlugin plugin = ETDatasourceExplorerPlugin.getDefault();
		registry = plugin == null ? null : plugin.getStateLocation().append(REGISTRY_FILE).toFile();
		if (registry != null && registry.exists()) {
			try (InputStream in = Files.newInputStream(registry.toPath())) {
				read(in, rootFolder);
			} catch (Exception e) {
				throw new ETRuntimeException(registry.getPath(), e);
			}
		}
	}

	public ServerFolder getRootFolder() {
		return rootFolder;
	}

	public JdbcDriverManager getJdbcDriverManager() {
		return driverManager;
	}

	/**
	 * Tells the observer of every change: observe(changed datasource or group, this manager).
	 */
	public void addObserver(Observer observer) {
		observers.add(observer);
	}

	/**
	 * @return every registered datasource, group by group.
	 */
	public List<ServerIdentifier> getServers() {
		List<ServerIdentifier> servers = new ArrayList<ServerIdentifier>();
		collect(rootFolder, servers);
		return servers;
	}

	private void collect(ServerFolder folder, List<ServerIdentifier> servers) {
		servers.addAll(folder.getSIDs());
		for (ServerFolder subFolder : folder.getSubFolders()) {
			collect(subFolder, servers);
		}
	}

	/**
	 * @return the datasource of that name, or null if the name is free.
	 */
	public ServerIdentifier getServer(String alias) {
		for (ServerIdentifier server : getServers()) {
			if (server.getAlias().equals(alias)) {
				return server;
			}
		}
		return null;
	}

	/**
	 * @return the datasource with that unique identifier, or null.
	 */
	public ServerIdentifier getServerByUniqueIdentifier(String uniqueIdentifier) {
		for (ServerIdentifier server : getServers()) {
			if (server.getUniqueIdentifier().equals(uniqueIdentifier)) {
				return server;
			}
		}
		return null;
	}

	/**
	 * @return the settings of a new datasource: a new unique identifier, objects organized by
	 *         type, no system objects.
	 */
	public ServerOptionList createNewServerOptions() {
		ServerOptionList options = new ServerOptionList(ServerIdentifier.OPTION_NAMES);
		options.getServerOption(ServerIdentifier.UNIQUE_IDENTIFIER).setValue(UUID.randomUUID().toString());
		options.getServerOption(ServerIdentifier.STRUCTURE_FILTER).setValue("_organize_by_object_type"); //$NON-NLS-1$
		options.getServerOption(ServerIdentifier.SHOW_SYSTEM_OBJECTS).setValue(Boolean.FALSE.toString());
		return options;
	}

	/**
	 * Registers a datasource in a group, with the recommended driver of its platform.
	 * 
	 * @throws DuplicateNameException if a datasource of that name exists
	 */
	public ServerIdentifier addServer(ServerOptionList options, ExtendedServerOptionList extendedOptions,
			ServerFolder folder) throws DuplicateNameException {
		String alias = options.getValue(ServerIdentifier.DATASOURCE_NAME);
		if (getServer(alias) != null) {
			throw new DuplicateNameException(alias);
		}
		ServerIdentifier server = new ServerIdentifier(options, extendedOptions);
		server.createConnectionDef(getDriver(server));
		folder.getSIDs().add(server);
		changed(server);
		return server;
	}

	/**
	 * Replaces a datasource's settings; its place and unique identifier stay.
	 * 
	 * @return the new definition
	 */
	public ServerIdentifier update(ServerIdentifier server, ServerOptionList options) {
		options.getServerOption(ServerIdentifier.UNIQUE_IDENTIFIER).setValue(server.getUniqueIdentifier());
		ServerIdentifier updated = new ServerIdentifier(options, server.getExtendedOptions());
		updated.createConnectionDef(getDriver(updated));
		ServerFolder folder = getFolder(server);
		if (folder != null) {
			folder.getSIDs().set(folder.getSIDs().indexOf(server), updated);
		}
		changed(updated);
		return updated;
	}

	private JdbcDriver getDriver(ServerIdentifier server) {
		JdbcDriver driver = driverManager.get(server.getJdbcDriverName());
		return driver != null ? driver : driverManager.recommendDriver(null, null, null, null, server.getServerType());
	}

	/**
	 * @return the group that holds the datasource, or null.
	 */
	public ServerFolder getFolder(ServerIdentifier server) {
		for (ServerIdentifier registered : getServers()) {
			if (registered.equals(server)) {
				return findFolder(rootFolder, registered);
			}
		}
		return null;
	}

	private ServerFolder findFolder(ServerFolder folder, ServerIdentifier server) {
		if (folder.getSIDs().contains(server)) {
			return folder;
		}
		for (ServerFolder subFolder : folder.getSubFolders()) {
			ServerFolder found = findFolder(subFolder, server);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public void moveServer(ServerIdentifier server, ServerFolder folder) {
		ServerFolder current = getFolder(server);
		if (current != null && current != folder) {
			current.getSIDs().remove(server);
			folder.getSIDs().add(server);
			changed(server);
		}
	}

	public void removeServer(ServerIdentifier server) {
		ServerFolder folder = getFolder(server);
		if (folder != null) {
			folder.getSIDs().remove(server);
			changed(server);
		}
	}

	/**
	 * Makes a new group in a group.
	 * 
	 * @throws DuplicateNameException if the group has a sub-group of that name
	 */
	public ServerFolder addFolder(ServerFolder parent, String name) throws DuplicateNameException {
		if (parent.getSubFolder(name) != null) {
			throw new DuplicateNameException(name);
		}
		ServerFolder folder = new ServerFolder(name, parent);
		parent.getSubFolders().add(folder);
		changed(folder);
		return folder;
	}

	/**
	 * Stores the registry after a change made to a datasource's settings in place.
	 */
	public void save() {
		changed(null);
	}

	private void changed(Object changedObject) {
		if (registry != null) {
			try (OutputStream out = Files.newOutputStream(registry.toPath())) {
				write(out, rootFolder);
			} catch (Exception e) {
				throw new ETRuntimeException(registry.getPath(), e);
			}
		}
		for (Observer observer : observers) {
			observer.observe(changedObject, this);
		}
	}

	/**
	 * Writes a group, with its sub-groups and datasources, as XML.
	 */
	public void write(OutputStream out, ServerFolder folder) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement(TAG_DATASOURCES);
		document.appendChild(root);
		writeFolder(root, folder);
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
		transformer.transform(new DOMSource(document), new StreamResult(out));
	}

	private void writeFolder(Element parent, ServerFolder folder) {
		Element element = parent.getOwnerDocument().createElement(TAG_FOLDER);
		element.setAttribute(ATT_NAME, folder.getName());
		parent.appendChild(element);
		for (ServerFolder subFolder : folder.getSubFolders()) {
			writeFolder(element, subFolder);
		}
		for (ServerIdentifier server : folder.getSIDs()) {
			Element datasource = parent.getOwnerDocument().createElement(TAG_DATASOURCE);
			element.appendChild(datasource);
			for (ServerOption option : server.getServerOptions().asCollection()) {
				if (option.getValue() != null) {
					Element optionElement = parent.getOwnerDocument().createElement(TAG_OPTION);
					optionElement.setAttribute(ATT_NAME, option.getName());
					optionElement.setAttribute(ATT_VALUE, option.getValue().toString());
					datasource.appendChild(optionElement);
				}
			}
			for (CustomExtendedOption option : server.getExtendedOptions().asCollection()) {
				Element optionElement = parent.getOwnerDocument().createElement(TAG_EXTENDED);
				optionElement.setAttribute(ATT_PATH, option.getPath());
				optionElement.setAttribute(ATT_NAME, option.getName());
				optionElement.setAttribute(ATT_VALUE, (String) option.getValue());
				datasource.appendChild(optionElement);
			}
		}
	}

	/**
	 * Reads groups and datasources written by {@link #write(OutputStream, ServerFolder)} into a
	 * group: groups of the same name are merged, and datasources whose name is taken or that
	 * are registered already are left out.
	 * 
	 * @return the datasources added
	 */
	public List<ServerIdentifier> read(InputStream in, ServerFolder folder) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		List<ServerIdentifier> added = new ArrayList<ServerIdentifier>();
		for (Element element : children(document.getDocumentElement(), TAG_FOLDER)) {
			readFolder(element, folder, added);
		}
		return added;
	}

	private void readFolder(Element element, ServerFolder folder, List<ServerIdentifier> added) {
		for (Element subFolder : children(element, TAG_FOLDER)) {
			String name = subFolder.getAttribute(ATT_NAME);
			ServerFolder target = folder.getSubFolder(name);
			if (target == null) {
				target = new ServerFolder(name, folder);
				folder.getSubFolders().add(target);
			}
			readFolder(subFolder, target, added);
		}
		for (Element datasource : children(element, TAG_DATASOURCE)) {
			ServerOptionList options = new ServerOptionList(ServerIdentifier.OPTION_NAMES);
			for (Element option : children(datasource, TAG_OPTION)) {
				ServerOption serverOption = options.getServerOption(option.getAttribute(ATT_NAME));
				if (serverOption != null) {
					serverOption.setValue(option.getAttribute(ATT_VALUE));
				}
			}
			List<CustomExtendedOption> extended = new ArrayList<CustomExtendedOption>();
			for (Element option : children(datasource, TAG_EXTENDED)) {
				extended.add(new CustomExtendedOption(option.getAttribute(ATT_PATH), option.getAttribute(ATT_NAME),
						option.getAttribute(ATT_VALUE)));
			}
			ServerIdentifier server = new ServerIdentifier(options, new ExtendedServerOptionList(extended));
			if (getServer(server.getAlias()) == null
					&& getServerByUniqueIdentifier(server.getUniqueIdentifier()) == null
					&& server.getServerType() != null) {
				server.createConnectionDef(getDriver(server));
				folder.getSIDs().add(server);
				added.add(server);
			}
		}
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> children = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && tag.equals(node.getNodeName())) {
				children.add((Element) node);
			}
		}
		return children;
	}

	/**
	 * Registers what {@link #read(InputStream, ServerFolder)} added, stores the registry and
	 * tells the observers.
	 */
	public List<ServerIdentifier> importServers(InputStream in, ServerFolder folder) throws Exception {
		List<ServerIdentifier> added = read(in, folder);
		changed(folder);
		return added;
	}

}
