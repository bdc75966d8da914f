package com.lanronia.common.datasource.core;

/**
 * The kinds of nodes of the datasource explorer's registry tree.
 */
public enum ETDatasourceEnum {
	DATASOURCE_ROOT,
	DATASOURCE_GROUP,
	DATASOURCE
}
