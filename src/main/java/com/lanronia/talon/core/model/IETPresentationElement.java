package com.lanronia.talon.core.model;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.talon.core.support.IETModelElement;

import java.util.Collection;

import org.eclipse.core.runtime.IAdaptable;

/**
 * An element shown in a tree: a name and label, a type, a model element, a parent and
 * children, and the state flags of its population.
 */
public interface IETPresentationElement extends IAdaptable {

	public String getName();

	public String getLabel();

	public void setLabel(String label);

	public ETElementTypeEnum getElementType();

	public void setElementType(ETElementTypeEnum elementType);

	/**
	 * @return the id of the content configuration element this element was built from.
	 */
	public String getElementID();

	/**
	 * @return the class name of the command that populates this element, or null.
	 */
	public String getActionCommand();

	public IETModelElement getModelElement();

	public void setModelElement(IETModelElement modelElement);

	public IETPresentationElement getParent();

	public void setParent(IETPresentationElement parent);

	public IETPresentationElement[] getChildren();

	public Collection<IETPresentationElement> getChildrenAsCollection();

	public int getChildCount();

	public boolean hasChildren();

	public void addChild(IETPresentationElement child);

	public void addChild(int index, IETPresentationElement child);

	public void removeChild(IETPresentationElement child);

	/**
	 * Replaces the children; each becomes a child of this element.
	 */
	public void setChildren(Collection<IETPresentationElement> children);

	public void clearChildren();

	/**
	 * Prepares room for the given number of children. The number is a hint and may be
	 * Integer.MAX_VALUE.
	 */
	public void ensureChildrenCapacity(int capacity);

	public boolean isVisible();

	public void setVisible(boolean visible);

	public boolean isInternal();

	public void setInternal(boolean internal);

	public boolean isRoot();

	public void setRoot(boolean root);

	public boolean isLast();

	public void setLast(boolean last);

	public boolean isBusy();

	public void setBusy(boolean busy);

	public boolean isDirty();

	public void setDirty(boolean dirty);

	public boolean isFullyPopulated();

	public void setFullyPopulated(boolean fullyPopulated);

	public void dispose();
}
