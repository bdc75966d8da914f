/*
 * Holds one platform's content provider settings as three strings, filled through the setters and
 * read through the IETContentProviderInfo getters, with no checks or defaults, so a value never
 * set stays null.
 */
package com.lanronia.talon.commons.beans;

/**
 * Content provider configuration, as read from DBExplorerContentFactoryConfig.xml.
 */
public class ETContentProviderInfo implements IETContentProviderInfo {

	private String name;
	private String providerClass;
	private String contentFile;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProviderClass() {
		return providerClass;
	}

	public void setProviderClass(String providerClass) {
		this.providerClass = providerClass;
	}

	public String getContentFile() {
		return contentFile;
	}

	public void setContentFile(String contentFile) {
		this.contentFile = contentFile;
	}
}
