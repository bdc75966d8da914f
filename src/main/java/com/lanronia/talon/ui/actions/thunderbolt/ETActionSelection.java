/*
 * Holds the element type, content provider and objects of a database action's selection, fixed at
 * construction, and gives them to the actions; registerJobListener stays abstract, so each
 * subclass chooses what follows the action's job.
 */
package com.lanronia.talon.ui.actions.thunderbolt;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;

import java.util.Collection;

/**
 * A selection of database objects; subclasses decide what follows the action's job.
 */
public abstract class ETActionSelection implements IETActionSelection {

	private final ETElementTypeEnum elementType;
	private final IETDBContentProvider contentProvider;
	private final Collection<ObjectRoot> objectRoots;

	public ETActionSelection(ETElementTypeEnum elementType, IETDBContentProvider contentProvider,
			Collection<ObjectRoot> objectRoots) {
		this.elementType = elementType;
		this.contentProvider = contentProvider;
		// The collection is stored as passed, without a copy, so later changes by the caller show
		// through getObjectRoots.
		this.objectRoots = objectRoots;
	}

	public ETElementTypeEnum getElementType() {
		return elementType;
	}

	public IETDBContentProvider getContentProvider() {
		return contentProvider;
	}

	public Collection<ObjectRoot> getObjectRoots() {
		return objectRoots;
	}
}
