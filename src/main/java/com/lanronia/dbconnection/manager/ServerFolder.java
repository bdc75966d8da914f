package com.lanronia.dbconnection.manager;

import com.lanronia.dbconnection.ServerIdentifier;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A group of datasources, holding sub-groups and datasource definitions.
 */
public class ServerFolder {

	private final String name;
	private final ServerFolder parent;
	private final List<ServerFolder> subFolders = new CopyOnWriteArrayList<ServerFolder>();
	private final List<ServerIdentifier> sids = new CopyOnWriteArrayList<ServerIdentifier>();

	ServerFolder(String name, ServerFolder parent) {
		this.name = name;
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the group this one is in, or null for the root group.
	 */
	public ServerFolder getParent() {
		return parent;
	}

	public List<ServerFolder> getSubFolders() {
		return subFolders;
	}

	public List<ServerIdentifier> getSIDs() {
		return sids;
	}

	/**
	 * @return the sub-group of that name, or null.
	 */
	public ServerFolder getSubFolder(String folderName) {
		for (ServerFolder folder : subFolders) {
			if (folder.name.equals(folderName)) {
				return folder;
			}
		}
		return null;
	}

	public String toString() {
		return name;
	}
}
