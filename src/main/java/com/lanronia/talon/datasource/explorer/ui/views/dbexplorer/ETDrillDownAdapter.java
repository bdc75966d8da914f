package com.lanronia.talon.datasource.explorer.ui.views.dbexplorer;

import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.explorer.contrib.ETDecoratorManager;
import com.lanronia.common.datasource.explorer.contrib.IETDatasourceViewDecorator;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.datasource.explorer.core.contrib.ETFilteredTreeDecorator;
import com.lanronia.talon.datasource.explorer.ui.actions.ETGenericAction;
import com.lanronia.talon.datasource.explorer.ui.actions.ETGenericOpenAction;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.DrillDownAdapter;
import org.eclipse.ui.progress.UIJob;

/**
 * <b>Description:</b>
 * <p>
 * Drill down adapter for the DB explorer tree. Opening a node before drilling into it, refreshing the node
 * when going back, and enabling or disabling the tree filters depending on the current input.
 */
public class ETDrillDownAdapter extends DrillDownAdapter
{


	/** The DB explorer control this adapter works on */
	private IETDBExplorerControl tree;

	/**
	 * Enables or disables the filters of all filtered tree decorators.
	 * 
	 * @param aVal filter value
	 */
	private void setEnabledFilters(boolean aVal) {
		List<IETDatasourceViewDecorator> filterDecorators = ETDecoratorManager.getInstance().getViewDecorators();
		for (IETDatasourceViewDecorator viewDecorator : filterDecorators) {
			if (viewDecorator instanceof ETFilteredTreeDecorator) {
				((ETFilteredTreeDecorator) viewDecorator).setEnabledFilters(aVal);
			}
		}
	}
	
	public ETDrillDownAdapter(IETDBExplorerControl aView)
	{
		// The base DrillDownAdapter works on the TreeViewer that the control exposes through
		// getAdapter. The control itself is kept for opening and refreshing nodes.
		super((TreeViewer) aView.getAdapter(TreeViewer.class));
		this.tree = aView;
	}


	/**
	 * @see DrillDownAdapter#goInto()
	 */
	@Override
	public void goInto(final Object newInput)
	{
        // Elements that cannot be expanded, including datasources still connecting, are left
        // alone: no open action runs and the filters stay as they are.
        if ( !canExpand(newInput) )
        {
            return;
        }

        try
        {
    		ETGenericAction openAction = new ETGenericOpenAction(true);
    		openAction.init(null, tree);
    		
    		// syncExec runs the open action on the display thread and waits for it to finish, so
    		// the busy checks in the finally block see its effect.
    		Display.getDefault().syncExec(new Runnable() {
	            /**
	             * @see java.lang.Runnable#run()
	             */
	            @Override
				public void run()
	            {
					openAction.run();
	            }
            });
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
		finally
        {
    		// This block runs even if the open action threw, so drilling in still depends only on
    		// the node's state afterwards.
    		if (newInput instanceof ETTreeNode)
    		{
    			ETTreeNode tn = (ETTreeNode) newInput;
    			// A busy node whose provider is neither connected nor connecting has its busy flag
    			// cleared here, before the wait below.
    			if (tn.isBusy() && !tn.getContentProvider().isConnected() && !tn.getContentProvider().isConnecting()) {
    				tn.setBusy(false);
    			}
				// Wait until the node is no longer busy
				Display display = Display.getCurrent();
				while (true)
				{
					try
					{
						// On the display thread the pending UI events run while the node is busy, so
						// the UI stays live and the population's own UI updates are served. Elsewhere
						// it polls every 500 ms. An interrupt only cuts one pause short, and polling
						// continues until the node is no longer busy.
						if (display == null || !display.readAndDispatch())
						{
							Thread.sleep(display == null ? 500 : 20);
						}
					}
					catch (InterruptedException e)
					{
					}
					
					if (!tn.isBusy())
					{
						break;
					}
				}
    			
    			// A node with no children is not drilled into, and the filter state is left
    			// unchanged.
    			if (!tn.hasChildren())
    			{
    				return;
    			}
			}
    		
    		if (newInput instanceof IETDatasourceNode) {
    			// Filters are off when the new input is a datasource and on for other datasource
    			// node types. Any other input turns them off.
    			setEnabledFilters(!(((IETDatasourceNode) newInput).getType().equals(ETDatasourceEnum.DATASOURCE)));
    		} else {
    			setEnabledFilters(false);
    		}
    		super.goInto(newInput);
        }
	}

	/**
	 * @see DrillDownAdapter#goBack()
	 */
	@Override
	public void goBack()
	{
		// Going back first, so getInput() below returns the restored input.
		super.goBack();
        TreeViewer tv = (TreeViewer) tree.getAdapter(TreeViewer.class);
        
		if ( tv.getInput() instanceof IETTreeNode )
		{
			this.refreshNode((IETTreeNode) tv.getInput());
			// Returning to a datasource group turns the filters on. Other tree-node inputs keep
			// the current filter state.
			if (((ETTreeNode) tv.getInput()).getElementType() == ETElementTypeEnum.DATASOURCEGROUP) {
				setEnabledFilters(true);
			}
		} else
		if (tv.getInput() instanceof IETDatasourceNode) {
			setEnabledFilters(!(((IETDatasourceNode) tv.getInput()).getType().equals(ETDatasourceEnum.DATASOURCE)));
		} else
			setEnabledFilters(true);
		
	}

	@Override
	public void goHome() {
		super.goHome();
		// Home always turns the filters back on.
		setEnabledFilters(true);
	}
	/**
	 * Refresh the node.
	 */
	public void refreshNode(final IETTreeNode node)
	{		
		// No job is scheduled once the tree control is disposed or when the node is null.
		if ( !this.tree.getControl().isDisposed() && node != null)
		{
			UIJob uiJob = new UIJob(ETMessages.ETDBExplorerControl_1)
			{
				@Override
				public IStatus runInUIThread(IProgressMonitor arg0)
				{
					try
					{
						// Redraw is suspended so the refresh and update repaint once. The finally
						// block turns redraw back on even if the refresh throws.
						tree.getControl().setRedraw(false);
						tree.refreshNode(node, false);
						tree.updateNode(node, null);
					}
					finally
					{
						tree.getControl().setRedraw(true);
					}
					
					return Status.OK_STATUS;
				}
			};

			uiJob.schedule();
		}
	}

    /**
     * @see org.eclipse.ui.part.DrillDownAdapter#canExpand(java.lang.Object)
     */
    @Override
	public boolean canExpand(final Object element) {
    	// A connecting datasource cannot be expanded, whatever the viewer reports about its
    	// children.
    	return !isConnecting(element) && super.canExpand(element);
    }

	/**
	 * @param aElement
	 * @return true if the element is a datasource node that is currently connecting
	 */
	private boolean isConnecting(Object aElement)
	{
		boolean skip = false;
		
		if (aElement instanceof ETTreeNode)
		{
			IETTreeNode treeNode = (IETTreeNode) aElement;
			
			// Only datasource nodes that have both a model element and a content provider can
			// count as connecting.
			if (treeNode.getElementType().equals(ETElementTypeEnum.DATASOURCE) &&
				treeNode.getModelElement() != null &&
				treeNode.getContentProvider() != null &&
				treeNode.getContentProvider().isConnecting())
			{
				skip = true;
			}
			
		}
		
		return skip;
	}
	
	/**
	 * Can't go into if we are busy connecting to a datasource.
	 */
	@Override
	public boolean canGoInto()
	{
        TreeViewer treeViewer = (TreeViewer) tree.getAdapter(TreeViewer.class);
        IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
        
		// Is there a selection? Only drill into one node at a time!
        if ( selection != null && selection.size() == 1 ) {
        	Object element = selection.getFirstElement();
	        if (element instanceof ETTreeNode) {
				IETTreeNode treeNode = (IETTreeNode) element;
				// A tree node is entered only if its provider exists, is connected and is not
				// connecting. Other element types go straight to canExpand.
				if ((treeNode.getContentProvider() == null) ||
						(treeNode.getContentProvider().isConnecting()) ||
						!treeNode.getContentProvider().isConnected()) {
					return false;
				}
			}
			return canExpand(element); 
        }    
        
        return false;
	}
}
