package com.lanronia.talon.core.model;

/**
 * An editor that can be linked with the datasource it works on.
 */
public interface ILinkableEditor {

	/**
	 * @return the unique identifier of the datasource the editor is bound to, or null.
	 */
	public String getUniqueIDLink();
}
