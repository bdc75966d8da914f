package com.lanronia.talon.datasource.explorer.core.contrib;

import com.lanronia.common.datasource.core.ETRootManager;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.explorer.contrib.ETDatasourceViewDecorator;
import com.lanronia.common.datasource.explorer.contrib.IETDatasourceViewDecorator;
import com.lanronia.talon.core.model.tree.IETDatasourceInfo;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.progress.WorkbenchJob;

/**
 * This class is an extension point implementation for the filtering of the Database Explorer view.
 *
 */
public class ETFilteredTreeDecorator extends ETDatasourceViewDecorator implements IETDatasourceViewDecorator {

	/**
	 * Datasource Explorer Filtered Tree which extends the abstract Filtered Tree class by creating a simple GridLayout
	 * with Filter Area and Tree containers stacked on top of one another.
	 *
	 * Decorates filtered tree i) adjusts background color of containers ii) ensures that root node in tree is always
	 * expanded
	 *
	 */
	private class DatasourceExplorerFilteredTree extends FilteredTree {

		public DatasourceExplorerFilteredTree(Composite parent, int treeStyle, PatternFilter pFilter) {
			// The trailing true is FilteredTree's new-look flag.
			super(parent, treeStyle, pFilter, true);
			// The parent display's system color is applied to the whole filtered tree; the filter
			// area below uses the same color so the two match.
			setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		}

		/**
		 * Replaces the default layout with the filter area stacked above the tree container, with
		 * no margins or spacing so they sit flush. No tree viewer is created here: treeComposite
		 * stays empty until the view builds its viewer inside getTreeContainer() and hookIntoTree
		 * connects it.
		 */
		@Override
		protected void createControl(Composite parent, int treeStyle) {

			GridLayout layout = new GridLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			layout.verticalSpacing = 0;
			setLayout(layout);

			setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			// The filter area takes only its natural height (no vertical grab), while the tree
			// container below takes all remaining space.
			if (showFilterControls) {
				filterComposite = new Composite(this, SWT.BORDER);
				filterComposite.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
				GridLayout filterLayout = new GridLayout(2, false);
				filterLayout.marginHeight = 0;
				filterLayout.marginWidth = 0;
				filterComposite.setLayout(filterLayout);
				filterComposite.setFont(parent.getFont());

				createFilterControls(filterComposite);
				filterComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
			}
			treeComposite = new Composite(this, SWT.NONE);

			GridLayout treeCompositeLayout = new GridLayout();
			treeCompositeLayout.marginHeight = 0;
			treeCompositeLayout.marginWidth = 0;
			treeComposite.setLayout(treeCompositeLayout);

			GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);

			treeComposite.setLayoutData(data);
		}

		@Override
		protected void updateToolbar(boolean visible) {
			// After the base toolbar update, the top item is expanded again. The disposed check
			// covers calls that arrive after the view is closed, and getTopItem() is null when the
			// tree has no items.
			super.updateToolbar(visible);
			// ensure that root node in tree is always expanded
			if (!treeViewer.getControl().isDisposed() && treeViewer.getTree().getTopItem() != null) {
				treeViewer.setExpandedState(treeViewer.getTree().getTopItem().getData(), true);
			}
		}

		/**
		 * FilteredTree no longer calls updateToolbar, so the refresh job that filters the tree
		 * calls it once it has refreshed.
		 */
		@Override
		protected WorkbenchJob doCreateRefreshJob() {
			final WorkbenchJob refreshJob = super.doCreateRefreshJob();
			return new WorkbenchJob(refreshJob.getName()) {
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					IStatus status = refreshJob.runInUIThread(monitor);
					updateToolbar(true);
					return status;
				}
			};
		}

		/**
		 * Returns a Composite instance that holds the tree component (useful when you need to create a Layout
		 * for the tree)
		 *
		 */
		private Composite getTreeContainer() {
			return treeComposite;
		}

		/**
		 * Sets the given Tree Viewer instance as the current tree viewer
		 *
		 * @param aTreeViewer
		 */
		private void setTreeViewer(TreeViewer aTreeViewer) {
			this.treeViewer = aTreeViewer;
		}

		/**
		 * Enables/Disables all filter controls (also dynamically sets their respective enabled states)
		 *
		 * @param enabledState
		 */
		public void setEnabledFilters(boolean enabledState) {
			// Does nothing once the view is disposed, or when the workbench preference hides the
			// filter controls. Each child is set as well as the composite, so the children show the
			// disabled look themselves.
			if (filterComposite != null && !filterComposite.isDisposed()) {
				for (Control cont : filterComposite.getChildren()) {
					cont.setEnabled(enabledState);
				}
				filterComposite.setEnabled(enabledState);
			}

		}

	}

	/**
	 * This pattern filter provides a complete override of the main filter lookup method, the only condition it checks
	 * for a filter match is the datasource alias.
	 *
	 */
	private class DatasourceTreePatternFilter extends PatternFilter {

		public DatasourceTreePatternFilter() {
			// Lets the pattern match anywhere in an alias, so "prod" matches "my_prod_db" and not
			// only aliases that start with it.
			setIncludeLeadingWildcard(true);
		}

		/**
		 * Marks an Object element as selectable if it is in fact an IETTreeNode (that is, it has an adapter for the
		 * IETTreeNode class)
		 */
		@Override
		public boolean isElementSelectable(Object element) {
			IETTreeNode node = null;
			if (element instanceof IAdaptable) {
				node = (IETTreeNode) ((IAdaptable) element).getAdapter(IETTreeNode.class);
			}
			if (node != null) {
				return true;
			}
			return false;
		}

		/**
		 * Overrides filter impl with custom match implementation, that is, once a pattern has been entered into
		 * the filter text box the filter will only match datasource aliases as they're stored in each logical
		 * datasource.
		 */
		@Override
		public boolean isElementVisible(Viewer viewer, Object element) {

			// The display root is always kept, so the top level never filters away and
			// updateToolbar still has a top item to expand.
			if (ETRootManager.getInstance().isDisplayRoot(element)) {
				return true;
			}
			if (isLeafMatch(viewer, element)) {
				return true;
			}

			// A node that does not match stays visible if any descendant survives. filter() asks
			// the same question of each child, so the cost grows with tree depth. Assumes the
			// viewer is a TreeViewer with an ITreeContentProvider.
			ITreeContentProvider contentProvider = (ITreeContentProvider) ((TreeViewer) viewer).getContentProvider();
			Object[] children = contentProvider.getChildren(element);
			if (filter(viewer, element, children).length > 0) {
				return true;
			}

			return false;
		}

		/**
		 * Root nodes always match. An IETDatasourceInfo matches on the display text of its
		 * configured datasource and never matches if that datasource is not found. Anything else
		 * matches only through descendants.
		 */
		@Override
		protected boolean isLeafMatch(Viewer viewer, Object element) {
			boolean returnValue = false;
			if (element instanceof IETTreeNode) {
				IETTreeNode treeNode = (IETTreeNode) element;
				if (treeNode.isRoot()){
					return true;
				}
			}
			if (element instanceof IETDatasourceInfo) {
				IETDatasourceInfo datasourceInfo = (IETDatasourceInfo) element;
				IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(datasourceInfo.getDatasourceID());
				if (datasource != null){
					returnValue = wordMatches(datasource.getDisplayText());
				}
			}
			return returnValue;
		}
	}
	/**
	 * Null until decorateView runs, so decorateView must come before hookIntoTree and
	 * setEnabledFilters.
	 */
	private DatasourceExplorerFilteredTree filteredTree = null;

	/**
	 * Decorates the given view part with a Filtered Tree
	 */
	@Override
	public Composite decorateView(Composite parent, IViewPart viewPart) {
		filteredTree = new DatasourceExplorerFilteredTree(parent, SWT.SINGLE | SWT.H_SCROLL,
				new DatasourceTreePatternFilter());

		// The caller builds its viewer inside this container, which has a GridLayout, rather than
		// directly on the filtered tree.
		return filteredTree.getTreeContainer();
	}

	/**
	 * Hooks in a given tree viewer to the Filtered Tree and keeps a reference to it in the Filtered Tree.
	 *
	 * @param treeViewer
	 */
	@Override
	public void hookIntoTree(TreeViewer treeViewer) {
		filteredTree.setTreeViewer(treeViewer);
		// Registering the pattern filter on the viewer is what makes typed text filter the tree.
		treeViewer.addFilter(filteredTree.getPatternFilter());

		// GridData is only valid when the viewer's control is a direct child of the GridLayout
		// container.
		if (treeViewer.getControl().getParent() == filteredTree.getTreeContainer()) {
			treeViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.lanronia.common.datasource.explorer.contrib.IETDatasourceViewDecorator#setEnabledFilters(boolean)
	 */
	@Override
	public void setEnabledFilters(boolean enabledState) {
		filteredTree.setEnabledFilters(enabledState);
	}

}
