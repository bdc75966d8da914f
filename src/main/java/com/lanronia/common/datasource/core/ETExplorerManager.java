/*
 * Keeps one shared explorer services object that registers itself with the server manager when
 * first asked for, and hands out a single explorer contribution and connection status provider.
 * Deletion asks each delete listener in turn and stops at the first refusal. Each registry
 * notification whose value is a ServerIdentifier is wrapped in a new ETDatasource and passed to
 * every model change listener as one event.
 */
package com.lanronia.common.datasource.core;

import com.lanronia.common.datasource.core.contrib.IETDatasourceConnectionStatusProvider;
import com.lanronia.common.datasource.core.contrib.IETDatasourceExplorerContrib;
import com.lanronia.common.datasource.core.support.IDatasourceDeleteListener;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.core.support.IETModelChangeEvent;
import com.lanronia.common.datasource.core.support.IETModelChangeListener;
import com.lanronia.common.datasource.core.support.ETServerManagerHolder;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.utils.Observer;
import com.lanronia.talon.core.support.ETDatasource;
import com.lanronia.talon.datasource.explorer.core.contrib.ETCommonDatasourceExplorerContrib;
import com.lanronia.talon.datasource.explorer.core.contrib.ETDatasourceConnectionStatusProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The datasource explorer's model services: the contributions of the explorer view, the
 * deletion of datasources, and the model change events (3: a datasource was updated).
 */
public final class ETExplorerManager implements Observer {

	private static ETExplorerManager instance;

	private final IETDatasourceExplorerContrib explorerContrib = new ETCommonDatasourceExplorerContrib();

	private final IETDatasourceConnectionStatusProvider connectionStatusProvider = new ETDatasourceConnectionStatusProvider();

	/**
	 * Copy-on-write lists let a listener be added while the lists are being walked; the walk sees
	 * the list as it was when it began.
	 */
	private final List<IDatasourceDeleteListener> deleteListeners = new CopyOnWriteArrayList<IDatasourceDeleteListener>();

	private final List<IETModelChangeListener> modelChangeListeners = new CopyOnWriteArrayList<IETModelChangeListener>();

	private ETExplorerManager() {
	}

	/**
	 * Synchronized, so two threads cannot each make an instance and register two observers with
	 * the server manager.
	 */
	public static synchronized ETExplorerManager getInstance() {
		if (instance == null) {
			instance = new ETExplorerManager();
			// Registration happens only here, once, so the instance hears of registry changes from
			// its first use on.
			ETServerManagerHolder.getInstance().getServerManager().addObserver(instance);
		}
		return instance;
	}

	public IETDatasourceExplorerContrib getExplorerContrib() {
		return explorerContrib;
	}

	public IETDatasourceConnectionStatusProvider getConnectionStatusProvider() {
		return connectionStatusProvider;
	}

	public void addDatasourceDeleteListener(IDatasourceDeleteListener listener) {
		deleteListeners.add(listener);
	}

	public void addModelChangeListener(IETModelChangeListener listener) {
		modelChangeListeners.add(listener);
	}

	/**
	 * Deletes a datasource once every delete listener agrees; the listeners remove it from the
	 * registry.
	 * 
	 * @return false if a listener refused
	 */
	public boolean deleteDatasource(IETDatasource datasource) {
		// Listeners are asked in the order they were added; a refusal means later listeners are
		// never asked, and with no listeners the result is true.
		for (IDatasourceDeleteListener listener : deleteListeners) {
			if (!listener.beforeDatasourceDelete(datasource)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Tells the model change listeners that a registered datasource was updated.
	 */
	public boolean observe(Object value, Object context) {
		// Values of other types are ignored, yet the method still returns true.
		if (value instanceof ServerIdentifier) {
			// A new wrapper is made for each notification rather than reusing a node's datasource.
			final IETDatasource datasource = new ETDatasource((ServerIdentifier) value);
			// The same event object goes to every listener.
			IETModelChangeEvent event = new IETModelChangeEvent() {
				public int getEventType() {
					return 3;
				}

				public Object getSource() {
					return datasource;
				}
			};
			for (IETModelChangeListener listener : modelChangeListeners) {
				listener.onModelChanged(event);
			}
		}
		return true;
	}
}
