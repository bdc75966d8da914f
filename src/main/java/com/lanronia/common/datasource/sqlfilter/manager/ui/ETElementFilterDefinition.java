package com.lanronia.common.datasource.sqlfilter.manager.ui;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbconnection.EnumServerType;

import java.util.List;

/**
 * An element type of the explorer content of one platform that the explorer filters can hide,
 * or a platform with such element types as its children. Equal to every definition of the same
 * id.
 */
public class ETElementFilterDefinition {

	private final EnumServerType platform;
	private final ETElementTypeEnum elementType;
	private final String name;
	private final List<ETElementFilterDefinition> children;

	/**
	 * @param platform the platform
	 * @param elementType the element type; null for the platform's definition
	 * @param name the text shown for the definition
	 * @param children the definitions of the platform's element types; empty for an element type
	 */
	public ETElementFilterDefinition(EnumServerType platform, ETElementTypeEnum elementType, String name,
			List<ETElementFilterDefinition> children) {
		this.platform = platform;
		this.elementType = elementType;
		this.name = name;
		this.children = children;
	}

	/**
	 * @return the platform key, followed for an element type by "." and the type name
	 */
	public String getId() {
		return elementType == null ? platform.getClassName() : platform.getClassName() + '.' + elementType.getName();
	}

	public EnumServerType getPlatform() {
		return platform;
	}

	/**
	 * @return the element type; null for a platform's definition
	 */
	public ETElementTypeEnum getElementType() {
		return elementType;
	}

	/**
	 * @return the child definitions, never null
	 */
	public List<ETElementFilterDefinition> getChildren() {
		return children;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ETElementFilterDefinition && getId().equals(((ETElementFilterDefinition) obj).getId());
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}

	/**
	 * @return the text shown for the definition
	 */
	@Override
	public String toString() {
		return name;
	}
}
