/*
 * Expands the explorer tree, either directly through the viewer or, when an extension exists and
 * the user agrees, through a background job that reloads each node. The job walks the nodes the
 * extension collects, connecting each node's datasource if needed. It runs a forced-refresh
 * population command into a cloned node and copies the resulting children, label and population
 * state back. The job listens to each node it populates, and when population ends it clears the
 * busy flag, expands the node on the UI thread and recurses into its children, so the walk is
 * depth-first through those callbacks. Cancellation is checked between nodes and also cancels the
 * running command.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.talon.core.commands.IETCommand;
import com.lanronia.talon.core.commands.IETDBCommand;
import com.lanronia.talon.core.commands.IETRunnableDBCommand;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.model.tree.IETTreeNodeEvent;
import com.lanronia.talon.core.model.tree.IETTreeNodeListener;
import com.lanronia.talon.core.support.ETCommandFactory;
import com.lanronia.talon.core.support.IETModelElement;
import com.lanronia.talon.core.support.IETSQLVisionExtension;
import com.lanronia.talon.core.utils.ETSQLVisionUtil;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNodeEvent;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.actions.ETDatasourceConnectProgress;
import com.lanronia.talon.ui.jobs.ETEasyJob;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Instances of this class work in contribution with the implementations
 * of the IETSQLVisionExtension interface. If such implementation is found 
 * from the ETSQLVisionUtil object, then the user is prompted to decide wheter 
 * or not to expand all nodes (read full schema collection). Otherwise, 
 * this action default to the TreeViewer.expandAll method.
 */
public class ETExpandAllAction extends ETGenericAction {

    /**
     * This class constructor.
     */
    public ETExpandAllAction() {
    }

    /** {@inheritDoc} **/
    @Override
    public void init(IWorkbenchWindow window, IETDBExplorerControl explorer) {
        super.init(window, explorer);
        setText(ETMessages.ETDBExplorerView_46);
        setToolTipText(ETMessages.ETDBExplorerView_47);
        setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("com.lanronia.talon.commons", "icons/eclipse/expandall.gif")); // NON-NLS-1$
    }

    /** {@inheritDoc} **/
    @Override
    public void run() {
        if (explorer != null) {
            final TreeViewer treeViewer = (TreeViewer)explorer.getAdapter(TreeViewer.class);
            IETSQLVisionExtension ext = ETSQLVisionUtil.Instance().getETSQLVisionExtension();
            // Without an extension, only the nodes already known to the viewer are expanded.
            if (ext == null) {
                treeViewer.expandAll();
            } else {
                MessageBox msg = new MessageBox(explorer.getControl().getShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
                msg.setMessage(ETMessages.ETDBExplorerView_49);
                msg.setText(ETMessages.ETDBExplorerView_48);
                if (msg.open() == SWT.YES) {
                    final List<IETTreeNode> nodes = ext.collectTreeNodes(treeViewer);
                    // The collected node list is passed as the job's parent argument and read back
                    // by performAction through getParent.
                    ExpandAllJob job = new ExpandAllJob(ETMessages.ETExpandAllAction_0, nodes, ETTreeNode.NODE_POPULATION_JOB, 1);
                    job.schedule();
                }
            }
        }
    }

    /**
     * monitor is stored once in performAction and read by every populate call; command holds the
     * latest population command so onActionCancelled can cancel it.
     */
    private class ExpandAllJob extends ETEasyJob implements IETTreeNodeListener {

        private IProgressMonitor monitor;
        private IETCommand command;

        /**
         * 
         * Creates a Job instance for the implementation of the <tt>ETExpandAllAction</tt> class.
         * 
         * @param name
         *        a non-<tt>null</tt> display name.
         * @param parent
         *        the job parent object.
         * @param familyID
         *        the job familyID.
         * @param data
         *        a job consumer data.
         */
        public ExpandAllJob(String name, Object parent, Object familyID, Object data) {
            super(name, parent, familyID, data);
        }

        public void performAction(IProgressMonitor monitor) throws Exception {
            this.monitor = monitor;
            populate((List<IETTreeNode>)getParent());
        }

        public void onActionCancelled() {
            if (command instanceof IETRunnableDBCommand) {
                ((IETRunnableDBCommand)command).cancel();
            }
        }

        private void populate(List<IETTreeNode> nodes) {
            for (IETTreeNode node : nodes) {
                populate(node);
                // Checked after each node, so once cancelled the remaining siblings are skipped.
                if (monitor.isCanceled()) {
                    break;
                }
            }
        }

        private void populate(final IETTreeNode node) {
            // Busy or internal nodes are skipped entirely, with no events fired and no recursion
            // into their children.
            if (!node.isBusy() && !node.isInternal()) {
                try {
                    // Population fills this clone, which carries the node's name, type, command,
                    // model element, label, ID and parent; the live node's children are replaced
                    // only afterwards, and only if not cancelled.
                    ETTreeNode clonedNode = new ETTreeNode(node.getName(), node.getElementType(), node.getActionCommand(), node.getModelElement());
                    clonedNode.setLabel(node.getLabel());
                    clonedNode.setDatasourceID(node.getDatasourceID());
                    clonedNode.setParent(node.getParent());

                    if (!monitor.isCanceled()) {
                        if (node instanceof ETTreeNode) {
                            // The listener is attached before the begin event, so
                            // onPopulationBegin and later onPopulationEnd reach this job; only
                            // ETTreeNode instances fire events, so other nodes are never descended
                            // into.
                            node.addListener(this);
                            ((ETTreeNode)node).fireOnPopulationBegin(new ETTreeNodeEvent(node, IETDBExplorerControl.NODE_EXPAND));
                        }

                        // A node with no provider or an unconnected one triggers a connection
                        // attempt on this job thread.
                        if ((node.getContentProvider() == null) || !node.getContentProvider().isConnected()) {
                            // Connect to the data source when not connected yet.
                            ETDatasourceConnectProgress connectCommand = new ETDatasourceConnectProgress();
                            connectCommand.setDatasourceID(node.getDatasourceID());
                            connectCommand.setConsumer(node);
                            connectCommand.execute();
                        }

                        // If the node is still not connected, the else branch cancels the monitor,
                        // which stops the whole job and not just this node.
                        if ((node.getContentProvider() != null) && node.getContentProvider().isConnected()) {
                            try {
                                // The command class is loaded by name from the clone's action
                                // command; a missing class leaves command null, so no population
                                // command runs.
                                command = ETCommandFactory.instance().createPopulationCommand(
                                        Class.forName(clonedNode.getActionCommand()), node.getContentProvider().getDatasource(), clonedNode);
                            } catch (ClassNotFoundException cnfe) {
                                command = null;
                            }
                            // Only IETDBCommand instances run, each with force.refresh set to
                            // true.
                            if (command instanceof IETDBCommand) {
                                // Define the Command.
                                Properties properties = new Properties();
                                properties.setProperty("force.refresh", Boolean.TRUE.toString());
                                command.setProperties(properties);
                                // Execute the Command.
                                if (command instanceof Runnable) {
                                    ((Runnable)command).run();
                                } else {
                                    command.execute();
                                }
                                
                                // Update cached catalogs and schemas.
                                if (node.getElementType().equals(ETElementTypeEnum.DATASOURCE) && node.getContentProvider() instanceof IETDBContentProvider) {
                                    ((IETDBContentProvider)node.getContentProvider()).getCachedCatalogNames(true);
                                    ((IETDBContentProvider)node.getContentProvider()).getCachedSchemaNames(true);
                                }
                            }
                        } else {
                            monitor.setCanceled(true);
                        }
                    }
                    if (!monitor.isCanceled()) {
                        node.setChildren(clonedNode.getChildrenAsCollection());

                        // Datasource nodes take their label from the datasource display text, and
                        // all other nodes take the clone's label.
                        if (node.getModelElement() != null && node.getModelElement().getElementType().equals(ETElementTypeEnum.DATASOURCE)) {
                            // Data Source nodes take their label from the data source display text.
                            if (node.getModelElement().getElementType().equals(ETElementTypeEnum.DATASOURCE)) {
                                node.setLabel(((IETDatasource)node.getModelElement().getData()).getDisplayText());
                            }
                        } else {
                            node.setLabel(clonedNode.getLabel());
                        }

                        node.setFullyPopulated(clonedNode.isFullyPopulated());
                        // The dirty flag set here is cleared on the UI thread in onPopulationEnd.
                        node.setDirty(true);

                        IETModelElement modelElement = node.getModelElement();
                        if ((modelElement != null) && (modelElement.getData() instanceof IETDatasource)) {
                            // The job's name becomes the datasource's display text while it is
                            // populated.
                            setName(((IETDatasource)modelElement.getData()).getDisplayText());
                        }
                    }
                    clonedNode = null;
                } catch (Exception e) {
                } finally {
                    if (node instanceof ETTreeNode) {
                        ((ETTreeNode)node).fireOnPopulationEnd(new ETTreeNodeEvent(node, IETDBExplorerControl.NODE_EXPAND));
                    }
                }
            }
        }

        /** {@inheritDoc} **/
        public void onCancelTask(IETTreeNodeEvent event) {
        }

        /** {@inheritDoc} **/
        public void onPopulationBegin(IETTreeNodeEvent event) {
            // busy is set on the job thread, while the viewer update is posted asynchronously to
            // the UI thread and skipped if the control is disposed.
            final IETTreeNode node = event.getNode();
            node.setBusy(true);
            Display.getDefault().asyncExec(new Runnable() {
                        public void run() {
                            TreeViewer treeViewer = (TreeViewer)explorer.getAdapter(TreeViewer.class);
                            if (!treeViewer.getControl().isDisposed()) {
                                treeViewer.update(node, null);
                            }
                        }
                    });
        }

        /** {@inheritDoc} **/
        public void onPopulationEnd(IETTreeNodeEvent event) {
            final IETTreeNode node = event.getNode();
            node.setBusy(false);
            // The listener is detached before recursion; each child attaches it again in its own
            // populate call.
            node.removeListener(this);

            // Children of type CODE, PRIVILEGE, DATA and COMMENT are never populated, and foreign
            // keys go after all other children; for example, a node with columns, foreign keys and
            // data children gets its columns populated first, then its foreign keys, and its data
            // children never.
            List<IETTreeNode> primaries = new ArrayList<IETTreeNode>();
            List<IETTreeNode> secondaries = new ArrayList<IETTreeNode>();

            for (IETPresentationElement child : node.getChildren()) {
                ETElementTypeEnum type = ((IETTreeNode)child).getElementType();
                if ((ETElementTypeEnum.CODE != type) && (ETElementTypeEnum.PRIVILEGE != type) && (ETElementTypeEnum.DATA != type) && (ETElementTypeEnum.COMMENT != type)) {
                    if (ETElementTypeEnum.FOREIGNKEY == type) {
                        secondaries.add((IETTreeNode)child);
                    } else {
                        primaries.add((IETTreeNode)child);
                    }
                }
            }

            final boolean expand = (primaries.size() > 0) || (secondaries.size() > 0);
            // syncExec blocks the job until the node is expanded one level and updated, before any
            // child is populated.
            Display.getDefault().syncExec(new Runnable() {
                        public void run() {
                            TreeViewer treeViewer = (TreeViewer)explorer.getAdapter(TreeViewer.class);
                            if (!treeViewer.getControl().isDisposed()) {
                                if (expand) {
                                    treeViewer.expandToLevel(node, 1);
                                }
                                if (node.isDirty()) {
                                    node.setDirty(false);
                                }

                                treeViewer.update(node, null);
                            }
                        }
                    });

            // Each child's populate fires its own end event, which re-enters this method, so the
            // walk goes depth-first, with primaries before secondaries at each level.
            populate(primaries);

            populate(secondaries);
        }

    }
}
