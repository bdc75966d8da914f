package com.lanronia.talon.ui.support;

import com.lanronia.talon.core.model.ILinkableEditor;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * A text editor of SQL, bound to the datasource of its input.
 */
public class ETSQLEditor extends TextEditor implements ILinkableEditor {

	public static final String ID = "com.lanronia.talon.ui.support.sqlEditor"; //$NON-NLS-1$

	public String getUniqueIDLink() {
		return getEditorInput() instanceof ETSQLEditorInput ? ((ETSQLEditorInput) getEditorInput()).getDatasourceID()
				: null;
	}
}
