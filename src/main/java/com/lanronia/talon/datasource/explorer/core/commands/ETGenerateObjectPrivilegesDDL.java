/*
 * Keeps the inherited node and object lookup in run and only supplies an
 * ETGenerateObjectPrivilegesDDLAction as the action to initialize and run.
 */
package com.lanronia.talon.datasource.explorer.core.commands;

import com.lanronia.talon.ui.actions.ETGenerateObjectDDLCodeAction;
import com.lanronia.talon.ui.actions.ETGenerateObjectPrivilegesDDLAction;

public class ETGenerateObjectPrivilegesDDL extends ETGenerateObjectDDL {

	@Override
	protected ETGenerateObjectDDLCodeAction getExtractAction() {
		return new ETGenerateObjectPrivilegesDDLAction();
	}
}
