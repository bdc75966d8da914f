package com.lanronia.common.datasource.explorer.contrib;

import com.lanronia.talon.datasource.explorer.core.contrib.ETExplorerViewDecorator;
import com.lanronia.talon.datasource.explorer.core.contrib.ETFilteredTreeDecorator;
import com.lanronia.talon.datasource.explorer.core.contrib.ETTalonAdapterDecorator;

import java.util.Arrays;
import java.util.List;

/**
 * Hands out the decorators of the datasource explorer view.
 */
public final class ETDecoratorManager {

	private static final ETDecoratorManager instance = new ETDecoratorManager();

	private ETDecoratorManager() {
	}

	public static ETDecoratorManager getInstance() {
		return instance;
	}

	/**
	 * @return new decorators for one view: the filter box, the explorer control, and the key
	 *         and delete handling.
	 */
	public List<IETDatasourceViewDecorator> getViewDecorators() {
		return Arrays.<IETDatasourceViewDecorator> asList(new ETFilteredTreeDecorator(), new ETTalonAdapterDecorator(),
				new ETExplorerViewDecorator());
	}
}
