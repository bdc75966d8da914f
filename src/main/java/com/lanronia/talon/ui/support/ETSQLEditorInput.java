package com.lanronia.talon.ui.support;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.talon.core.support.ETConfigurationManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IEncodedStorage;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

/**
 * The input of an SQL editor: its SQL text, or the workspace file holding it, and the datasource
 * it is bound to. The input is its own storage.
 */
public class ETSQLEditorInput implements IStorageEditorInput, IEncodedStorage {

	private final String name;
	private final String sql;
	private final IFile file;
	private final String datasourceID;
	private final boolean editable;

	public ETSQLEditorInput(String name, String sql, IFile file, String datasourceID, boolean editable) {
		this.name = name;
		this.sql = sql;
		this.file = file;
		this.datasourceID = datasourceID;
		this.editable = editable;
	}

	/**
	 * @return the unique identifier of the datasource the editor is bound to
	 */
	public String getDatasourceID() {
		return datasourceID;
	}

	public IStorage getStorage() {
		return this;
	}

	public InputStream getContents() {
		return new ByteArrayInputStream(sql.getBytes(StandardCharsets.UTF_8));
	}

	public String getCharset() {
		return StandardCharsets.UTF_8.name();
	}

	public IPath getFullPath() {
		return null;
	}

	public boolean isReadOnly() {
		return !editable;
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return name;
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	/**
	 * @return the name and the datasource the editor is bound to
	 */
	public String getToolTipText() {
		IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(datasourceID);
		return datasource == null ? name : NLS.bind(ETMessages.ETSQLEditorInput_0, name, datasource.getDisplayText());
	}

	/**
	 * Adapts to the file, so that the editor edits the file when there is one.
	 */
	public <T> T getAdapter(Class<T> adapter) {
		return adapter == IFile.class ? adapter.cast(file) : null;
	}
}
