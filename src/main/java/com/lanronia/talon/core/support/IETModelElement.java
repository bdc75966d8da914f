package com.lanronia.talon.core.support;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;

/**
 * The model object behind a tree element, with its type.
 */
public interface IETModelElement {

	public ETElementTypeEnum getElementType();

	public Object getData();

	public void setData(Object data);
}
