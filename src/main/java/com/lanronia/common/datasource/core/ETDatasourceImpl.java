package com.lanronia.common.datasource.core;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.talon.core.support.ETDatasource;

/**
 * A datasource made from the data of another one, its ServerIdentifier.
 */
public class ETDatasourceImpl extends ETDatasource {

	public ETDatasourceImpl(Object data) {
		super((ServerIdentifier) data);
	}
}
