package com.lanronia.dbobject.generic;

import java.util.ArrayList;
import java.util.List;

/**
 * A table, with its columns.
 */
public class Table extends ObjectRoot implements ColumnsContainer {

	private List<Column> columns = new ArrayList<>();

	Table(ObjectIdentifier objectIdentifier) {
		super(objectIdentifier);
	}

	/**
	 * @return the columns in ordinal order; the list can be changed
	 */
	@Override
	public List<Column> getColumns() {
		return columns;
	}

	@Override
	public Object clone() {
		Table copy = (Table) super.clone();
		copy.columns = new ArrayList<>(columns);
		return copy;
	}
}
