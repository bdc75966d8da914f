/*
 * Shows the registry root in a Common Navigator whose viewer is an ETDatasourceExplorerTree. The
 * view decorators are read once, when the view is constructed. They wrap the parent composite in
 * turn, hook into the viewer, answer adapter requests before the view does, and are disposed and
 * released with the view. Creating the controls while no datasource is registered offers
 * auto-discovery.
 */
package com.lanronia.common.datasource.explorer.ui.views;

import com.lanronia.common.datasource.core.ETRootManager;
import com.lanronia.common.datasource.explorer.contrib.ETDecoratorManager;
import com.lanronia.common.datasource.explorer.contrib.IETDatasourceViewDecorator;

import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.datasource.explorer.ui.actions.InitialAutoDiscover;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.ETNodeTransfer;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.ETNodeTreeDropAdapter;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;

import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * The datasource explorer view: a Common Navigator over the registry tree, decorated by the
 * view decorators, which may wrap its composite, hook into its tree and answer its adapters.
 */
public class ETDatasourceExplorerView extends CommonNavigator {

	private final List<IETDatasourceViewDecorator> decorators = ETDecoratorManager.getInstance().getViewDecorators();

	public void createPartControl(Composite parent) {
		Composite composite = parent;
		for (IETDatasourceViewDecorator decorator : decorators) {
			// Each decorator gets the composite the previous one returned, so the navigator sits
			// in the last one; with no decorators it uses parent itself.
			composite = decorator.decorateView(composite, this);
		}
		super.createPartControl(composite);
		// Auto-discovery is offered only when the registry holds no datasource at all when the
		// controls are made.
		if (ETConfigurationManager.getDatasources().length == 0) {
			new InitialAutoDiscover().confirmAutoDiscover();
		}
	}

	protected CommonViewer createCommonViewerObject(Composite parent) {
		return new ETDatasourceExplorerTree(getViewSite().getId(), parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
	}

	/**
	 * Hooks the decorators into the tree before its input is set.
	 */
	protected CommonViewer createCommonViewer(Composite parent) {
		CommonViewer viewer = super.createCommonViewer(parent);
		for (IETDatasourceViewDecorator decorator : decorators) {
			decorator.hookIntoTree(viewer);
		}
		// The drop adapter gets its explorer control from getAdapter, so it is the first
		// decorator's IETDBExplorerControl, or else whatever the navigator answers.
		viewer.addDropSupport(DND.DROP_MOVE, new Transfer[] {ETNodeTransfer.getInstance()},
				new ETNodeTreeDropAdapter(getAdapter(IETDBExplorerControl.class)));
		return viewer;
	}

	protected Object getInitialInput() {
		return ETRootManager.getInstance().getRoot();
	}

	public <T> T getAdapter(Class<T> adapter) {
		for (IETDatasourceViewDecorator decorator : decorators) {
			T decoratorAdapter = decorator.getAdapter(adapter);
			if (decoratorAdapter != null) {
				return decoratorAdapter;
			}
		}
		// A TreeViewer request no decorator answered gets the common viewer itself; any other
		// class falls back to the navigator.
		return adapter == TreeViewer.class ? adapter.cast(getCommonViewer()) : super.getAdapter(adapter);
	}

	public void dispose() {
		for (IETDatasourceViewDecorator decorator : decorators) {
			decorator.dispose();
		}
		ETDecoratorManager.getInstance().releaseViewDecorators();
		super.dispose();
	}
}
