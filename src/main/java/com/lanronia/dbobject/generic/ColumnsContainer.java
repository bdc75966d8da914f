package com.lanronia.dbobject.generic;

import java.util.Collection;

/**
 * An object that has columns: a table or a view.
 */
public interface ColumnsContainer {

	/**
	 * @return the columns, in ordinal order
	 */
	Collection<Column> getColumns();
}
