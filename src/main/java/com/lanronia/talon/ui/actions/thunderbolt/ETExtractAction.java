package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.ui.actions.ETGenerateObjectDDLCodeAction;

import java.util.Collections;

/**
 * Opens the DDL of each selected object, read from the database's catalog, in a new SQL editor.
 */
public class ETExtractAction extends ETTBAction {

	protected void perform(ObjectRoot object) {
		ETGenerateObjectDDLCodeAction ddl = new ETGenerateObjectDDLCodeAction();
		ddl.initialize(Collections.singleton(object), selection.getContentProvider(), ETMessages.ETExtractAction_0);
		ddl.run();
	}
}
