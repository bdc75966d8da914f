package com.lanronia.common.datasource.core.support;

import java.util.Collection;

/**
 * An element of a content configuration: how one kind of explorer node is shown and populated.
 */
public interface IETConfigurationElement {

	/**
	 * @return the id under which the content map holds the configuration of the nodes made
	 *         from this element.
	 */
	public String getElementID();

	public ETElementTypeEnum getElementType();

	/**
	 * @return the class name of the command that populates the node, or null.
	 */
	public String getActionCommand();

	/**
	 * @return the fixed node's text.
	 */
	public String getDisplayText();

	/**
	 * @return "true" when the node is shown.
	 */
	public String isVisible();

	/**
	 * @return true when the node has no children.
	 */
	public boolean isLast();

	/**
	 * @return true when the element stands for one node per object instead of a fixed node.
	 */
	public boolean isContainer();

	/**
	 * @return the element type name of the objects a container lists.
	 */
	public String getSourceElementID();

	/**
	 * @return the id of the configuration the nodes of a container are made from.
	 */
	public String getTargetElementID();

	public boolean hasChildren();

	/**
	 * @return the configuration elements of the node's children.
	 */
	public Collection<IETConfigurationElement> getChildren();
}
