package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.tree.ETDatasourceNodeMapping;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Disconnects the selected datasources
 * 
 */
public class ETDatasourceDisconnectAction extends ETGenericAction {

	/**
	 * Identifiers of datasources with a disconnect job pending. The list is shared by all
	 * instances, so a later run does not schedule a second job for the same datasource.
	 */
	private static List<String> dataSourcesId = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Once the toggle in the confirmation dialog is ticked, no further confirmation is shown for
	 * as long as the class is loaded. This holds even when the answer was No.
	 */
	private static boolean toogleState = false;

	public ETDatasourceDisconnectAction() {
		super();
	}

	/**
	 * @see ETGenericAction#run()
	 */
	public void run() {
		if (this.explorer != null) {
		    final IStructuredSelection selection = explorer.getSelectedNodes();
	        
		    if (!toogleState) {
		        MessageDialogWithToggle dlg = null;
		        // A single selection puts the datasource alias in the message, or an empty alias
		        // when the node has no content provider. Several selected elements get the generic
		        // message.
		        if (selection.size() == 1) {
		            IETTreeNode node = (IETTreeNode) ((IAdaptable) selection.getFirstElement()).getAdapter(IETTreeNode.class);
		            if (node == null && selection.getFirstElement() instanceof IETDatasourceNode) {
		                node = ETDatasourceNodeMapping.getDatabaseObjectsNode((IETDatasourceNode) selection.getFirstElement());
		            }
		            if (node != null) {
		                StringBuilder message = new StringBuilder(ETMessages.ETDatasourceDisconnectAction_1);
		                message.append( node.getContentProvider() != null ? node.getContentProvider().getAlias() : "" );
		                message.append(ETMessages.ETDatasourceDisconnectAction_2);
		                dlg = MessageDialogWithToggle.openYesNoQuestion(window.getShell(), ETMessages.ETDatasourceDisconnectAction_0, message.toString(), ETMessages.ETDatasourceDisconnectAction_5, toogleState, null, null);
		            }
		        } else {
		            dlg = MessageDialogWithToggle.openYesNoQuestion(window.getShell(), ETMessages.ETDatasourceDisconnectAction_0, ETMessages.ETDatasourceDisconnectAction_3, ETMessages.ETDatasourceDisconnectAction_5, toogleState, null, null);
		        }
	            
	            // Any answer other than Yes, including closing the dialog, cancels the whole run, and
	            // so does a single element that maps to no node, for which no dialog opens.
	            // The toggle is stored only with Yes, so later runs disconnect without asking.
	            if (dlg == null || dlg.getReturnCode() != IDialogConstants.YES_ID) {
	                return;
	            } else {
	                toogleState = dlg.getToggleState();
	            }
		    }
		    
			// loop through each selected object
			IETTreeNode node = null;		
			IETDBContentProvider provider = null;
			
		    for (Object object : selection.toArray()) {
                // Try to retrieve/assign the IETTreeNode object from the 
                // currently selected object
                node = (IETTreeNode) ((IAdaptable) object).getAdapter(IETTreeNode.class);
                if (node == null && object instanceof IETDatasourceNode) {
                    node = ETDatasourceNodeMapping.getDatabaseObjectsNode((IETDatasourceNode) object);
                }
                
                if ( node != null ) {
                    if ( node.getContentProvider() instanceof IETDBContentProvider ) {
                        provider = (IETDBContentProvider) node.getContentProvider();
                    } else {
                        provider = null;
                    }
                    // Providers that are not database providers or not connected are skipped, and
                    // so are datasources already in dataSourcesId.
                    if ( provider != null &&
                         provider.isConnected() &&
                         !dataSourcesId.contains(provider.getUniqueIdentifier()) ) {
                        // The identifier is registered before scheduling, so a repeated run cannot
                        // queue a second job while this one is pending.
                        dataSourcesId.add(provider.getUniqueIdentifier());
                        // Final copies for the job, because the loop variables change on the next
                        // iteration.
                        final IETTreeNode refreshable = node;
                        final IETDBContentProvider disconnectProvider = provider;
                        Job disconnectJob = new Job(MessageFormat.format(ETMessages.ETDatasourceDisconnectAction_4,provider.getAlias())){

                            // Runs off the UI thread in this order: disconnect, drop the children
                            // so the node is no longer populated, then refresh it.
                            @Override
                            protected IStatus run(IProgressMonitor monitor) {
                                // indicate that the job has started, but do not know
                    			// then length of the task at this time
                                monitor.beginTask("", IProgressMonitor.UNKNOWN); //$NON-NLS-1$
                                try {
                                    // disconnect
                                    disconnectProvider.disconnect();
                                    // set the reference node as not synchronized
                                    refreshable.clearChildren();
                                    // refresh
                                    explorer.refreshNode(refreshable,true);
                                } finally {
                                    // The identifier is removed once disconnect and refresh end,
                                    // even if either throws, so a later run can disconnect again.
                                    ETDatasourceDisconnectAction.dataSourcesId.remove(disconnectProvider.getUniqueIdentifier());
                                }
                                // we have finished disconnecting
                    			monitor.done();
                                // Always reports OK; the job never returns a failure status.
                                return Status.OK_STATUS;
                            }
                            
                        };
                        disconnectJob.schedule();
                    }
                }
            }
		}
	}

	/**
	 * @see ETGenericAction#init(IWorkbenchWindow, IETDBExplorerControl)
	 */
	public void init(IWorkbenchWindow window, IETDBExplorerControl explorer) {
		this.window = window;
		this.explorer = explorer;
		this.type = ETEnumContextMenuTypes.DS_CONNECT_DISCONNECT_ACTIONS;		
		
		setText(ETMessages.ETDBExplorerView_25);
		setToolTipText(ETMessages.ETDBExplorerView_26);
		setImageDescriptor(getCachedImage(ETSharedImageEnum.DISCONNECT_DATASOURCE));
	}
	
	/**
	 * Offered only for a database provider that is connected and not currently connecting.
	 */
	public boolean canAdd(IETTreeNode node) {
        IETDBContentProvider provider = null;
        
        // Try to retrieve the database content provider
        if (node.getContentProvider() instanceof IETDBContentProvider) {
            provider = (IETDBContentProvider) node.getContentProvider();
        } else {
            provider = null;
        }
        
        // we can not add the object if it comes from an
        // IETDBContentProvider which is not connected
        if (provider != null && !provider.isConnecting() && provider.isConnected()) {
            return true;
        }
        
        return false;
	}
}
