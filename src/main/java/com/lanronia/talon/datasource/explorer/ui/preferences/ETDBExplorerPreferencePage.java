/*
 * Lays out one boolean and one integer field editor that read and write the datasource explorer
 * plug-in's preference store under the keys of IETDBExplorerPreferences.
 */
package com.lanronia.talon.datasource.explorer.ui.preferences;

import com.lanronia.talon.datasource.explorer.ETDatasourceExplorerPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The preferences of the datasource explorer: connecting on expand and the maximum number of
 * nodes listed under a node.
 */
public class ETDBExplorerPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public ETDBExplorerPreferencePage() {
		// GRID puts each label and editor on its own grid row.
		super(GRID);
		// The store is set before the editors are made, so they load and save through it.
		setPreferenceStore(ETDatasourceExplorerPlugin.getDefault().getPreferenceStore());
		setDescription(ETMessages.ETDBExplorerPreferencePage_0);
	}

	@Override
	protected void createFieldEditors() {
		addField(new BooleanFieldEditor(IETDBExplorerPreferences.CONNECT_ON_EXPAND, ETMessages.ETDBExplorerPreferencePage_1,
				getFieldEditorParent()));
		IntegerFieldEditor maxNodeCount = new IntegerFieldEditor(IETDBExplorerPreferences.MAX_NODE_COUNT,
				ETMessages.ETDBExplorerPreferencePage_2, getFieldEditorParent());
		// The range turns down negative and non-numeric text, showing the message below and
		// keeping the page from being stored.
		maxNodeCount.setValidRange(0, Integer.MAX_VALUE);
		maxNodeCount.setErrorMessage(ETMessages.ETDBExplorerPreferencePage_3);
		addField(maxNodeCount);
	}

	/**
	 * Nothing to set up; the constructor already set the store.
	 */
	@Override
	public void init(IWorkbench workbench) {
	}
}
