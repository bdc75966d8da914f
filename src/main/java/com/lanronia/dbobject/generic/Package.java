package com.lanronia.dbobject.generic;

import java.util.ArrayList;
import java.util.List;

/**
 * A package, or package body, of routines.
 */
public class Package extends ObjectRoot {

	private List<ObjectRoot> procedures = new ArrayList<>();
	private List<ObjectRoot> functions = new ArrayList<>();

	Package(ObjectIdentifier objectIdentifier) {
		super(objectIdentifier);
	}

	/**
	 * @return the procedures of the package; the list can be changed
	 */
	public List<ObjectRoot> getProcedures() {
		return procedures;
	}

	/**
	 * @return the functions of the package; the list can be changed
	 */
	public List<ObjectRoot> getFunctions() {
		return functions;
	}

	@Override
	public Object clone() {
		Package copy = (Package) super.clone();
		copy.procedures = new ArrayList<>(procedures);
		copy.functions = new ArrayList<>(functions);
		return copy;
	}
}
