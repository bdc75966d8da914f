/*
 * Vetoes or carries out the deletion of a datasource, acting as one shared listener on the
 * explorer manager. startListening registers that instance at most once. Before each delete,
 * beforeDatasourceDelete finds the datasource's content provider. If the provider is still
 * connecting, it shows an error on the UI thread and returns false to block the delete. Otherwise
 * it disconnects the provider, removes the configuration entries, disposes the provider, drops the
 * tree-node mapping, removes the node from an open explorer view, clears the current node and
 * returns true.
 */
package com.lanronia.talon.datasource.explorer.core.manager;

import com.lanronia.common.datasource.core.ETExplorerManager;
import com.lanronia.common.datasource.core.support.IDatasourceDeleteListener;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.tree.ETDatasourceNodeMapping;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.ETDBExplorerContentFactory;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;

public final class ETDatasourceEventsInterceptor implements IDatasourceDeleteListener {

    private static ETDatasourceEventsInterceptor instance = new ETDatasourceEventsInterceptor();
    /**
     * Set only by startListening, so later calls do not add the same listener a second time.
     */
    private static boolean listening = false;

    private ETDatasourceEventsInterceptor() {

    }

    /**
     * Synchronized so the check and set of the flag happen together when two threads call at once.
     */
    public static synchronized void startListening() {
        if (!listening) {
            listening = true;
            ETExplorerManager.getInstance().addDatasourceDeleteListener(instance);
        }
    }

    @Override
    public boolean beforeDatasourceDelete(IETDatasource datasource) {

        // Looked up by unique identifier; when null, the disconnect and dispose steps are skipped
        // but the rest of the cleanup still runs.
        IETDBContentProvider contentProvider = (IETDBContentProvider) ETConfigurationManager
                .getContentProviderforDatasource(datasource.getUniqueIdentifier());
        if (contentProvider != null) {
            if (contentProvider.isConnecting()) {
                // syncExec waits until the dialog is closed, so the veto is returned only after
                // the user has seen the error.
                Display.getDefault().syncExec(new Runnable() {

                    @Override
                    public void run() {
                        MessageDialog.openError(ETWorkbenchUtil.getActiveWorkbenchShell(),
                                com.lanronia.talon.datasource.explorer.ui.actions.ETMessages.ETDatasourceUnRegisterAction_5,
                                com.lanronia.talon.datasource.explorer.ui.actions.ETMessages.ETDatasourceUnRegisterAction_6);
                    }

                });
                // Nothing has been removed yet at this point, so returning false leaves the
                // datasource fully intact.
                return false;
            } else if (contentProvider.isConnected()) {
                contentProvider.disconnect();
            }
        }

        ETConfigurationManager.onDeleteDatasource(datasource);
        ETConfigurationManager.removeFromDatasourcetoProviderMap(datasource);
        if (contentProvider != null) {
            contentProvider.dispose();
        }
        IViewPart view = ETWorkbenchUtil.findView(
                ETTalonContributorsProvider.getContributorsProvider().getDatasourceExporer().getExplorerViewId());
        // The mapping entry is removed even when the explorer view is not open.
        IETTreeNode node = ETDatasourceNodeMapping.remove(datasource.getUniqueIdentifier());
        if (view != null) {
            ((IETDBExplorerControl) view.getAdapter(IETDBExplorerControl.class)).deleteNode(node);
        }
        ETDBExplorerContentFactory.instance().clearCurrentNode();

        return true;
    }

}
