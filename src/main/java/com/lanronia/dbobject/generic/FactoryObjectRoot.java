package com.lanronia.dbobject.generic;

/**
 * Creates the object of the class that fits an identifier's type.
 */
public class FactoryObjectRoot {

	private FactoryObjectRoot() {
	}

	/**
	 * @param id the identifier of the object
	 * @return a {@link Table}, {@link View}, {@link Column}, {@link Package} or plain {@link ObjectRoot}
	 */
	public static ObjectRoot create(ObjectIdentifier id) {
		if (id.getType_() == null) {
			return new ObjectRoot(id);
		}
		switch (id.getType_()) {
		case TABLE:
			return new Table(id);
		case VIEW:
			return new View(id);
		case COLUMN:
			return new Column(id);
		case PACKAGE:
		case PACKAGEBODY:
			return new Package(id);
		default:
			return new ObjectRoot(id);
		}
	}
}
