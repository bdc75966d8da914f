/*
 * Mutable holder filled through its setters while the configuration is read. Children accumulate
 * through addChild in the order they are added.
 */
package com.lanronia.common.datasource.core.support;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An element of the explorer content configuration, as read from its XML file.
 */
public class ETConfigurationElement implements IETConfigurationElement {

	private String elementID;
	private ETElementTypeEnum elementType;
	private String actionCommand;
	private String displayText;
	/**
	 * Kept as text and starting as "true", so an element whose visibility is never set counts as
	 * shown.
	 */
	private String visible = Boolean.TRUE.toString();
	private boolean last;
	private boolean container;
	private String sourceElementID;
	private String targetElementID;
	private final Collection<IETConfigurationElement> children = new ArrayList<IETConfigurationElement>();

	public String getElementID() {
		return elementID;
	}

	public void setElementID(String elementID) {
		this.elementID = elementID;
	}

	public ETElementTypeEnum getElementType() {
		return elementType;
	}

	/**
	 * @param type the name of the element type
	 */
	public void setType(String type) {
		// The name must match a constant exactly, case included: "TABLE" gives TABLE, while
		// "table", an unknown name or null leave the type null.
		elementType = ETElementTypeEnum.getEnum(type);
	}

	public String getActionCommand() {
		return actionCommand;
	}

	public void setActionCommand(String actionCommand) {
		this.actionCommand = actionCommand;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public String isVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	public boolean isLast() {
		return last;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public boolean isContainer() {
		return container;
	}

	public void setContainer(boolean container) {
		this.container = container;
	}

	public String getSourceElementID() {
		return sourceElementID;
	}

	public void setSourceElementID(String sourceElementID) {
		this.sourceElementID = sourceElementID;
	}

	public String getTargetElementID() {
		return targetElementID;
	}

	public void setTargetElementID(String targetElementID) {
		this.targetElementID = targetElementID;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public Collection<IETConfigurationElement> getChildren() {
		// Hands out the live collection, so changes made through it are seen by hasChildren and
		// later readers.
		return children;
	}

	public void addChild(IETConfigurationElement child) {
		children.add(child);
	}
}
