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

	private List<IETDatasourceViewDecorator> viewDecorators;

	private ETDecoratorManager() {
	}

	public static ETDecoratorManager getInstance() {
		return instance;
	}

	/**
	 * @return the decorators of the open view, made when a view first asks: the filter box, the
	 *         explorer control, and the key and delete handling.
	 */
	public synchronized List<IETDatasourceViewDecorator> getViewDecorators() {
		if (viewDecorators == null) {
			viewDecorators = Arrays.<IETDatasourceViewDecorator> asList(new ETFilteredTreeDecorator(),
					new ETTalonAdapterDecorator(), new ETExplorerViewDecorator());
		}
		return viewDecorators;
	}

	/**
	 * Lets go of the decorators of a view that was closed; the next view gets new ones.
	 */
	public synchronized void releaseViewDecorators() {
		viewDecorators = null;
	}
}
