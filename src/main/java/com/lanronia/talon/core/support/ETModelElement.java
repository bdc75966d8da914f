package com.lanronia.talon.core.support;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbobject.generic.ObjectRoot;

/**
 * A model object with its element type. Two model elements are equal when type and data are.
 */
public class ETModelElement implements IETModelElement {

	private final ETElementTypeEnum elementType;
	private Object data;

	public ETModelElement(ETElementTypeEnum elementType, Object data) {
		this.elementType = elementType;
		this.data = data;
	}

	/**
	 * Takes the element type from the type of the database object.
	 */
	public ETModelElement(ObjectRoot data) {
		this(ETElementTypeEnum.getEnum(data.getObjectIdentifier().getType_().getName()), data);
	}

	public ETElementTypeEnum getElementType() {
		return elementType;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ETModelElement)) {
			return false;
		}
		ETModelElement other = (ETModelElement) obj;
		return elementType == other.elementType && (data == null ? other.data == null : data.equals(other.data));
	}

	public int hashCode() {
		return (elementType == null ? 0 : elementType.hashCode()) ^ (data == null ? 0 : data.hashCode());
	}
}
