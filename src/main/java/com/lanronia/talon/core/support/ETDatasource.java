/*
 * Answers each IETDatasource query by reading the wrapped ServerIdentifier, so the wrapper holds
 * no copy of the server's settings. ETConfigurationManager builds a new wrapper on each lookup, so
 * equals and hashCode work on the unique identifier and separate wrappers can stand in for each
 * other. save persists the whole server manager.
 */
package com.lanronia.talon.core.support;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.manager.ExtendedServerOptionList;

/**
 * A registered datasource, backed by its ServerIdentifier. Equal to every other datasource with
 * the same unique identifier.
 */
public class ETDatasource implements IETDatasource {

	/**
	 * The only state; every getter reads it, so a null server makes them throw
	 * NullPointerException.
	 */
	private ServerIdentifier server;

	public ETDatasource(ServerIdentifier server) {
		this.server = server;
	}

	public String getUniqueIdentifier() {
		return server.getUniqueIdentifier();
	}

	public String getAlias() {
		return server.getAlias();
	}

	/**
	 * The display text is the alias, so toString and confirmation messages show the alias.
	 */
	public String getDisplayText() {
		return server.getAlias();
	}

	public EnumServerType getServerType() {
		return server.getServerType();
	}

	public String getServerVersion() {
		return server.getServerVersion();
	}

	/**
	 * @return the ServerIdentifier.
	 */
	public Object getData() {
		return server;
	}

	public void setData(Object data) {
		// Any object that is not a ServerIdentifier throws ClassCastException here. The swap
		// changes the identifier that equals and hashCode use, so a wrapper held in a hash set or
		// map must not be swapped.
		server = (ServerIdentifier) data;
	}

	public String getStructureFilter() {
		return server.getOption(ServerIdentifier.STRUCTURE_FILTER);
	}

	public void setStructureFilter(String structureFilter) {
		// Writes the value on the option held by the server; save then asks the server manager to
		// save.
		server.getServerOptions().getServerOption(ServerIdentifier.STRUCTURE_FILTER).setValue(structureFilter);
	}

	public Boolean getShowSystemObjects() {
		// Boolean.valueOf gives true only for "true", in any case, so a missing option reads as
		// false.
		return Boolean.valueOf(server.getOption(ServerIdentifier.SHOW_SYSTEM_OBJECTS));
	}

	public ExtendedServerOptionList getExtendedOptionsList() {
		return server.getExtendedOptions();
	}

	public void save() {
		ETConfigurationManager.getServerManager().save();
	}

	public boolean equals(Object obj) {
		// Matches any IETDatasource implementation by identifier; a null identifier on this side
		// throws NullPointerException.
		return obj instanceof IETDatasource && getUniqueIdentifier().equals(((IETDatasource) obj).getUniqueIdentifier());
	}

	public int hashCode() {
		return getUniqueIdentifier().hashCode();
	}

	public String toString() {
		return getDisplayText();
	}
}
