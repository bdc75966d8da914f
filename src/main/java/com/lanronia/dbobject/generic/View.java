package com.lanronia.dbobject.generic;

/**
 * A view: a table whose rows a query gives.
 */
public class View extends Table {

	View(ObjectIdentifier objectIdentifier) {
		super(objectIdentifier);
	}
}
