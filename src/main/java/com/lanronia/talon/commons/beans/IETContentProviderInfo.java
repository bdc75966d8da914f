package com.lanronia.talon.commons.beans;

/**
 * How the content of one platform's datasources is provided.
 */
public interface IETContentProviderInfo {

	/**
	 * @return the platform key, EnumServerType.getClassName().
	 */
	public String getName();

	/**
	 * @return the class of the content provider.
	 */
	public String getProviderClass();

	/**
	 * @return the resource holding the explorer content configuration.
	 */
	public String getContentFile();
}
