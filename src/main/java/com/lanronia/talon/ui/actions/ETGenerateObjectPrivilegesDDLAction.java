package com.lanronia.talon.ui.actions;

import com.lanronia.dbobject.facilities.objectpopulation.DBPopulation;
import com.lanronia.dbobject.generic.ObjectRoot;

/**
 * Opens the GRANT statements of the privileges on database objects in a new SQL editor.
 */
public class ETGenerateObjectPrivilegesDDLAction extends ETGenerateObjectDDLCodeAction {

	protected String getDDL(DBPopulation population, ObjectRoot object) {
		return population.getPrivilegesDDL(object);
	}
}
