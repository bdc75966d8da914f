/*
 * Holds one node of the presentation tree: a fixed name, an optional label that falls back to the
 * name, an element type whose name seeds the element ID, an action command, a model element, a
 * parent link and state flags. The children live in one list that is also their lock; every read
 * returns a copy or a count taken under that lock. Adding or replacing children sets each child's
 * parent after the lock is released. dispose asks each child of a snapshot to dispose and then
 * empties the list.
 */
package com.lanronia.talon.ui.model;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETConfigurationElement;
import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.support.IETModelElement;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.Platform;

/**
 * Base of the tree elements: name, label, type and configuration, model element, parent,
 * children and state flags. The children may be read and changed from several threads.
 */
public class ETPresentationElement implements IETPresentationElement {

	/**
	 * Children prepared for at most this many at once; larger hints grow the list as it fills.
	 */
	private static final int MAX_CAPACITY_HINT = 10000;

	/**
	 * Fixed at construction; getLabel falls back to it when no label is set, and toString returns
	 * it.
	 */
	private final String name;
	private String label;
	private ETElementTypeEnum elementType;
	private String elementID;
	private String actionCommand;
	private IETModelElement modelElement;
	private IETPresentationElement parent;
	/**
	 * The list is its own lock for every access; the setParent calls on added children run outside
	 * it.
	 */
	private final ArrayList<IETPresentationElement> children = new ArrayList<IETPresentationElement>();
	private boolean visible = true;
	private boolean internal;
	private boolean root;
	private boolean last;
	/**
	 * Only busy is volatile, so a change made on one thread is seen at once by others; the other
	 * flags carry no such guarantee.
	 */
	private volatile boolean busy;
	private boolean dirty;
	private boolean fullyPopulated;

	public ETPresentationElement(String name) {
		this.name = name;
	}

	public ETPresentationElement(String name, ETElementTypeEnum elementType, String actionCommand,
			IETModelElement modelElement) {
		this(name);
		setElementType(elementType);
		this.actionCommand = actionCommand;
		this.modelElement = modelElement;
	}

	/**
	 * Takes the type, element id, action command and the visible and last flags from a content
	 * configuration element.
	 */
	public ETPresentationElement(String name, IETConfigurationElement configuration) {
		// The chained constructor sets the element ID to the type's name; the next line then
		// replaces it with the configuration's own element ID.
		this(name, configuration.getElementType(), configuration.getActionCommand(), null);
		elementID = configuration.getElementID();
		// parseBoolean gives true only for "true" in any letter case; any other text, or null,
		// hides the element.
		visible = Boolean.parseBoolean(configuration.isVisible());
		last = configuration.isLast();
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label != null ? label : name;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public ETElementTypeEnum getElementType() {
		return elementType;
	}

	public void setElementType(ETElementTypeEnum elementType) {
		this.elementType = elementType;
		// A null type leaves the previous element ID in place.
		if (elementType != null) {
			elementID = elementType.getName();
		}
	}

	public String getElementID() {
		return elementID;
	}

	public String getActionCommand() {
		return actionCommand;
	}

	public IETModelElement getModelElement() {
		return modelElement;
	}

	public void setModelElement(IETModelElement modelElement) {
		this.modelElement = modelElement;
	}

	public IETPresentationElement getParent() {
		return parent;
	}

	public void setParent(IETPresentationElement parent) {
		this.parent = parent;
	}

	public IETPresentationElement[] getChildren() {
		// Copying under the lock gives callers a snapshot they can iterate while other threads add
		// or remove children.
		synchronized (children) {
			return children.toArray(new IETPresentationElement[children.size()]);
		}
	}

	public Collection<IETPresentationElement> getChildrenAsCollection() {
		synchronized (children) {
			return new ArrayList<IETPresentationElement>(children);
		}
	}

	public int getChildCount() {
		synchronized (children) {
			return children.size();
		}
	}

	public boolean hasChildren() {
		return getChildCount() > 0;
	}

	public void addChild(IETPresentationElement child) {
		synchronized (children) {
			children.add(child);
		}
		child.setParent(this);
	}

	public void addChild(int index, IETPresentationElement child) {
		synchronized (children) {
			children.add(index, child);
		}
		child.setParent(this);
	}

	public void removeChild(IETPresentationElement child) {
		synchronized (children) {
			children.remove(child);
		}
	}

	public void setChildren(Collection<IETPresentationElement> newChildren) {
		synchronized (children) {
			children.clear();
			// Clear and addAll happen under one lock, so readers see either the old or the new
			// children and never a mix.
			children.addAll(newChildren);
		}
		for (IETPresentationElement child : newChildren) {
			child.setParent(this);
		}
	}

	public void clearChildren() {
		synchronized (children) {
			children.clear();
		}
	}

	public void ensureChildrenCapacity(int capacity) {
		synchronized (children) {
			// The hint is capped, e.g. 50000 reserves room for 10000; a hint at or below the
			// current capacity changes nothing.
			children.ensureCapacity(Math.min(capacity, MAX_CAPACITY_HINT));
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isInternal() {
		return internal;
	}

	public void setInternal(boolean internal) {
		this.internal = internal;
	}

	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public boolean isLast() {
		return last;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isFullyPopulated() {
		return fullyPopulated;
	}

	public void setFullyPopulated(boolean fullyPopulated) {
		this.fullyPopulated = fullyPopulated;
	}

	/**
	 * Disposes the children and lets go of them.
	 */
	public void dispose() {
		// Iterating a snapshot lets a child's dispose change this list without disturbing the
		// loop.
		for (IETPresentationElement child : getChildren()) {
			child.dispose();
		}
		clearChildren();
	}

	/**
	 * Adapters other than the element's own come from the platform's adapter manager.
	 */
	public <T> T getAdapter(Class<T> adapter) {
		// Gives null when no registered adapter factory yields the requested type.
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	/**
	 * @return the name of the element.
	 */
	public String toString() {
		return name;
	}
}
