/*
 * Represents one node of the datasource explorer tree and fills in its children in a background
 * job. populate checks its guards and schedules a PopulateNodeJob. The job marks the node busy and
 * builds a detached clone with the same name, type, action command, model element, label,
 * datasource ID and parent. It connects if needed and runs a population command against the clone.
 * Its finally block then copies the clone's children, label and fully-populated flag back onto the
 * real node and fires an end or cancel event. The datasource ID is the shared key: it resolves the
 * content provider on each use and is pushed to children in addChild. DATASOURCE nodes also
 * subscribe to their provider's model changes to follow its busy and connected state.
 */
package com.lanronia.talon.datasource.explorer.ui.controls.tree;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETConfigurationElement;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.utils.ETRuntimeException;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.ETTalonContributorsProvider;
import com.lanronia.talon.core.commands.IETCommand;
import com.lanronia.talon.core.commands.IETDBCommand;
import com.lanronia.talon.core.commands.IETRunnableDBCommand;
import com.lanronia.talon.core.contentproviders.ETDBContentProviderEvent;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.model.tree.IETTreeNodeEvent;
import com.lanronia.talon.core.model.tree.IETTreeNodeListener;
import com.lanronia.talon.core.support.ETCommandFactory;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETModelElement;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.core.support.IETModelChangeEvent;
import com.lanronia.talon.core.support.IETModelChangeListener;
import com.lanronia.talon.core.support.IETModelElement;
import com.lanronia.talon.core.support.thunderbolt.ETTypeTranslator;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.properties.ETTreeNodeActionFilter;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.ETWorkbenchUtil;
import com.lanronia.talon.ui.actions.ETDatasourceConnectProgress;
import com.lanronia.talon.ui.jobs.ETEasyJob;
import com.lanronia.talon.ui.model.ETPresentationElement;

import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;

public class ETTreeNode extends ETPresentationElement implements IETTreeNode, 
                                                                 IETModelChangeListener {
       
    /**
     * Passed as the job family argument to every PopulateNodeJob this node schedules.
     */
    public static final String NODE_POPULATION_JOB = "_node_population_job";

    /**
     * Key for ETConfigurationManager lookups; while it is null, getContentProvider returns null
     * and children added get no ID.
     */
    private String datasourceID = null;
    /**
     * Created by the first addListener call; until then every fire method returns at once.
     */
    private ListenerList listeners = null;
    /**
     * Most recently scheduled job; populate reads its state to avoid starting a second job while
     * one is still active.
     */
    private PopulateNodeJob populationJob = null;
    
    /**
     * Filled lazily by getExplorerControl; if the explorer view is not found it stays null and the
     * lookup is retried on the next call.
     */
    private IETDBExplorerControl explorerControl = null;

    public ETTreeNode(String name) {
        super(name);
    }

    public ETTreeNode(String name, ETElementTypeEnum elementType, String actionCommand, IETModelElement element) {
        super(name, elementType, actionCommand, element);
    }

    public ETTreeNode(String name, IETConfigurationElement contentElement) {
        super(name, contentElement);
    }
    
    /*
     * @see com.lanronia.talon.core.model.ETModelElement#getModelElement()
     */
    public IETModelElement getModelElement() {
        // For a DATASOURCE element that has data and a resolvable provider, a new ETModelElement
        // wrapping the provider's current datasource is returned instead of the stored element, so
        // each call allocates a fresh wrapper.
        if (super.getModelElement() != null && 
            super.getModelElement().getData() != null && 
            getContentProvider() != null) {
        	
        	if(super.getModelElement().getElementType().equals(ETElementTypeEnum.DATASOURCE)) {
        		return new ETModelElement(ETElementTypeEnum.DATASOURCE, 
                        getContentProvider().getDatasource());
        	} 
        }
        return super.getModelElement();
    }

    /*
     * Sets the busy state and updates this node in the datasource explorer.
     */
    public void setBusy(boolean isBusy) {
        super.setBusy(isBusy);
        // Posted with asyncExec because SWT widgets must be touched on the display thread, and
        // setBusy is also called from the population job. The explorer looks the node up by
        // datasource ID.
        Display.getDefault().asyncExec(
            new Runnable() {
                public void run() {
                    ETTalonContributorsProvider.getContributorsProvider().getDatasourceExporer().updateNode(getDatasourceID());
                }
            }
        );
    }
    
    /*
     * Notifies the listeners that the population was cancelled.
     */
    public void fireOnPopulationCancel(final IETTreeNodeEvent event) {
        // No listener was ever added, so there is nothing to notify.
        if (listeners == null) {
            return;
        }
        // getListeners returns a snapshot array, so listeners added or removed during notification
        // do not affect this loop.
        Object[] listens = listeners.getListeners();

        for (int i = 0; i < listens.length; ++i) {
            final IETTreeNodeListener l = (IETTreeNodeListener) listens[i];

                // SafeRunner catches and logs a listener's exception, so the remaining listeners
                // are still called; the begin and end variants below work the same way.
                SafeRunner.run(new SafeRunnable() {
                    public void run() {
                        l.onCancelTask(event);
                    }
                });
        }
    }
    
    /*
     * Notifies the listeners that the population has begun.
     */
    public void fireOnPopulationBegin(final IETTreeNodeEvent event) {
        if (listeners == null) {
            return;
        }
        Object[] listens = listeners.getListeners();

        for (int i = 0; i < listens.length; ++i) {
            final IETTreeNodeListener l = (IETTreeNodeListener) listens[i];

                SafeRunner.run(new SafeRunnable() {
                    public void run() {
                        l.onPopulationBegin(event);
                    }
                });
        }
    }
    
    /*
     * Notifies the listeners that the population has ended.
     */
    public void fireOnPopulationEnd(final IETTreeNodeEvent event) {
        if (listeners == null) {
            return;
        }
        Object[] listens = listeners.getListeners();

        for (int i = 0; i < listens.length; ++i) {
            final IETTreeNodeListener l = (IETTreeNodeListener) listens[i];

                SafeRunner.run(new SafeRunnable() {
                    public void run() {
                        l.onPopulationEnd(event);
                    }
                });
        }
    }
    
    /**
     * Provides the platform with the ability to treat tree
     * nodes as if they were adaptable.
     * 
     * @param adapter the Class to adapt to
     * @return a requested adapter or <code>null</code> if such an adapter is
     * not available.
     */
    public Object getAdapter(Class adapter) {
        // Resolution order: this node, a new action filter, object identifier, server identifier,
        // object type, then the superclass for anything else.
        if (adapter == IETTreeNode.class) {
            return this;
        } else if (adapter == IActionFilter.class) {
            // A new filter instance is created on every request.
            return new ETTreeNodeActionFilter();
        } else if (adapter == ObjectIdentifier.class) {
			// Example: data that is an ObjectRoot yields its identifier; data that already is an
			// ObjectIdentifier is returned as is; any other data, or no model element, yields
			// null.
			IETModelElement element = getModelElement();
			if (element == null) {
				return null;
			}
            // Calls getModelElement again, which for a DATASOURCE node builds another wrapper
            // rather than reusing element.
            Object data = this.getModelElement().getData();
            
            if (data instanceof ObjectRoot) {
                return ((ObjectRoot) data).getObjectIdentifier();
            } else if (data instanceof ObjectIdentifier) {
                return data;
            }
            return null;
        } else if (adapter == ServerIdentifier.class) {
            // A provider that is not a DB content provider falls through to super.getAdapter
            // instead of returning null.
            if (getContentProvider() instanceof IETDBContentProvider) {
                return ((IETDBContentProvider) getContentProvider()).getNativeDatasource();
            }
        } else if (adapter == EnumObjectType.class) {
            try {
                // Element types without a translation throw ETRuntimeException, which is reported
                // as no adapter.
                return ETTypeTranslator.toEnumObjectType(getElementType());
            } catch (ETRuntimeException e) {
                return null;
            }
        }
        
        return super.getAdapter(adapter);
    }

    /*
     * @see com.lanronia.talon.core.model.tree.IETTreeNode#addChild(IETPresentationElement)
     */
    public void addChild(IETPresentationElement child) {
        // The ID is passed down only while this node's ID resolves to a provider. The cast
        // requires every child to be an IETTreeNode. A DATASOURCE child that receives the ID also
        // registers itself as a model change listener.
        if (getContentProvider() != null) {
            ((IETTreeNode) child).setDatasourceID(datasourceID);
        }
        super.addChild(child);
    }

    /*
     * @see com.lanronia.talon.core.model.tree.IETTreeNode#addChild(int,IETPresentationElement)
     */
    public void addChild(int index, IETPresentationElement child) {
        if (getContentProvider() != null) {
            ((IETTreeNode) child).setDatasourceID(datasourceID);
        }
        super.addChild(index, child);
    }

    /*
     * @see com.lanronia.talon.core.model.tree.IETTreeNode#getContentProvider()
     */
    public IETContentProvider getContentProvider() {
        // Looked up on every call rather than cached, so the result follows the current ID.
        return datasourceID == null ? null : 
               ETConfigurationManager.getContentProviderforDatasource(datasourceID);
    }

    /*
     * @see com.lanronia.talon.core.model.tree.IETTreeNode#setDatasourceID(String)
     */
    public synchronized void setDatasourceID(String datasourceID) {
        // Only DATASOURCE nodes register as model change listeners, and only when the ID resolves
        // to a provider. The provider of the ID set before loses the node.
        if (ETElementTypeEnum.DATASOURCE.equals(getElementType()) && getContentProvider() != null) {
            // Runs before the field is overwritten, while getContentProvider still resolves the
            // old ID.
            getContentProvider().removeModelChangeListener(this);
        }
        this.datasourceID = datasourceID;

        // A null or unknown ID leaves cp null, so the node subscribes to nothing.
        IETContentProvider cp = datasourceID == null ? 
                                null :
                                ETConfigurationManager.getContentProviderforDatasource(datasourceID);

        if (cp != null && getElementType().equals(ETElementTypeEnum.DATASOURCE)) {
            cp.addModelChangeListener(this);
        }
    }

    /*
     * @see com.lanronia.talon.core.model.tree.IETTreeNode#getDatasourceID()
     */
    public String getDatasourceID() {
        return datasourceID;
    }

    /*
     * @see com.lanronia.talon.core.model.tree.IETTreeNode#populate(int,boolean)
     */
    public synchronized void populate(int actionType, boolean refresh) {
        // Datasource groups, busy nodes, internal nodes, and populated nodes without refresh end
        // at once. An end event is still fired so waiting listeners are released. Example:
        // populate(NODE_EXPAND, false) on a node that has children fires only the end event.
        if (getElementType() == ETElementTypeEnum.DATASOURCEGROUP ||
            isBusy() || isInternal() ||
            (hasChildren() && !refresh)) {
            fireOnPopulationEnd(new ETTreeNodeEvent(this, actionType));
            return;
        }
        
        try {
            // Refreshes the label from the datasource's display text; any exception is ignored so
            // population still goes ahead.
            if ( getModelElement() != null && getModelElement().getData() instanceof IETDatasource ) {
                setLabel(((IETDatasource) getModelElement().getData()).getDisplayText());
            }
        } catch (Exception e) {
            // do nothing here.
        }
        
        // A state other than NONE means the job is waiting, sleeping or running, and the request
        // is dropped without firing any event.
        if (populationJob != null && populationJob.getState() != Job.NONE) {
            //  A population job is running
            return;
        } else if (populationJob != null) {
            //  no population job running, but it was fired then cancel it
            populationJob.cancel();
        }
        
        IETContentProvider cp = getContentProvider();

        // Only a missing provider, which the job will try to connect, or a DB provider gets a job;
        // any other provider type returns without an event.
        if ((cp == null) || (cp instanceof IETDBContentProvider)) {
            StringBuffer buf = new StringBuffer();
            
            // The job name is one of two message prefixes followed by the node name, a backslash
            // and the consumer path. ETTreeNode_1 is used when there is no provider or it is
            // disconnected, otherwise ETTreeNode_0. The path is empty when there is no provider.
            buf.append(((cp == null || !cp.isConnected()) ? 
                           ETMessages.ETTreeNode_1 : 
                           ETMessages.ETTreeNode_0) 
                       + getName()).append("\\")
                        .append(cp == null ? 
                                "" : 
                                ((IETDBContentProvider) cp).getConsumerPath(this));

            // This node becomes the job's parent node, which performAction reads back through
            // getParent.
            populationJob = new PopulateNodeJob(buf.toString(), this, NODE_POPULATION_JOB, actionType);
            
            buf = null;

            populationJob.schedule();
        }
    }

    /**
     * Dynamically updates this node's indicator as it gets populated
     */
    public void updateSizeIndicator(int populationSize) {
        // Nodes reporting isLast keep their label unchanged.
        if (isLast()) {
            return;
        }
        StringBuffer buf = new StringBuffer(getName());
        
        // Example: name "Tables" with 40 children of 100 gives "Tables (40 of 100)" and clears
        // fully-populated. With 0 children, or at least 100, it gives "Tables (0)" or "Tables
        // (100)" and leaves the flag as it was.
        int childCount = getChildCount();
        if (childCount > 0 && childCount < populationSize) {
        	setFullyPopulated(false); // only some children are populated
            buf.append(" (").append(getChildCount()).append(" of ")
                             .append(populationSize).append(")");
        } else {
            buf.append(" (").append(getChildCount()).append(")");
        }
        
        setLabel(buf.toString());
        
        buf = null;
    }

    /*
     * @see com.lanronia.talon.core.model.tree.IETTreeNode#cancelTask()
     */
    public void cancelTask() {
        // Cancelling a running job cancels its monitor, so the job's finally block marks the node
        // dirty and fires the cancel event.
        if (populationJob != null) {
            populationJob.cancel();
        }
    }

    /*
     * @see com.lanronia.talon.core.model.tree.IETTreeNode#addListener(IETTreeNodeListener)
     */
    public void addListener(IETTreeNodeListener listener) {
        // Created on first use so nodes without listeners carry no list.
        if (listeners == null) {
            listeners = new ListenerList();
        }
        listeners.add(listener);
    }

    /*
     * @see com.lanronia.talon.core.model.tree.IETTreeNode#removeListener(IETTreeNodeListener)
     */
    public void removeListener(IETTreeNodeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }
    
    /*
     * @see com.lanronia.talon.core.model.tree.IETTreeNode#hasOverviewInfo()
     */
    public boolean hasOverviewInfo() {
    	// True only when a model element exists and its type value is TABLE, VIEW, PROCEDURE or
    	// FUNCTION. A null element or any other type gives false.
    	IETModelElement me = getModelElement(); 
    	if(me != null) {
    		ETElementTypeEnum type = me.getElementType();
    		if(type.getValue() != ETElementTypeEnum.TABLE.getValue() &&
    		   type.getValue() != ETElementTypeEnum.VIEW.getValue() &&
    		   type.getValue() != ETElementTypeEnum.PROCEDURE.getValue() &&
    		   type.getValue() != ETElementTypeEnum.FUNCTION.getValue()) {
    			return false;
    		}
    		
    		return true; 
    	}
    	
    	return false;
    }
    
    /*
     * @see IETModelChangeListener#onModelChanged(IETModelChangeEvent)
     */
     public void onModelChanged(IETModelChangeEvent event) {
        // Only DB content provider events are handled, and only by DATASOURCE nodes, the ones
        // setDatasourceID registers.
        if (! (event instanceof ETDBContentProviderEvent)) {
            return;
        }

        if (!getElementType().equals(ETElementTypeEnum.DATASOURCE)) {
            return;
        }
        
        ETDBContentProviderEvent dbcpEvent = (ETDBContentProviderEvent) event;
    
        // Event types other than 0, 1 and 2 are ignored.
        switch (dbcpEvent.getEventType()) {
            case 0 :
                // Clears busy, then populates with refresh set to true whenever the node is not
                // fully populated.
                setBusy(false);
                if (!isFullyPopulated()) {
                    // populate the tree immediately upon connecting to server. 
                    populate(IETDBExplorerControl.DATASOURCE_CONNECT, true); // populated if not yet populated.
                }
                break;
            // Clears busy and releases population listeners with a refresh action.
            case 1 :
                setBusy(false);
                fireOnPopulationEnd(new ETTreeNodeEvent(this, IETDBExplorerControl.NODE_REFRESH));
                break;
            case 2 :
                // Also posts an explorer update for this datasource, as every setBusy call does.
                setBusy(true);
                break;
        }
    }
    
    /**
     * Returns the DB explorer control for this node, looking it up
     * in the active workbench page on first use.
     */
   private IETDBExplorerControl getExplorerControl() {
        if(explorerControl == null) {
            // Searches the active window's page for the explorer view by the ID the contributors
            // provider reports.
            IWorkbenchPage page = ETWorkbenchUtil.getActiveWorkbenchWindow().getActivePage();
            
            IViewPart dbExplorerViewPart = page.findView(ETTalonContributorsProvider.getContributorsProvider().getDatasourceExporer().getExplorerViewId());
            
            if(dbExplorerViewPart != null) {
                // The control is obtained by adapting the view part, so it is null if the view
                // does not supply that adapter.
                explorerControl = (IETDBExplorerControl) dbExplorerViewPart.getAdapter(IETDBExplorerControl.class);
            }
               
        }
        
        return explorerControl;
    }
    
    /*
     * Refreshes the child nodes in the explorer before returning them.
     */
    public IETPresentationElement[] getChildren() {
        // Each request for children first asks the explorer, when it is open, to refresh this
        // node's child nodes.
        IETDBExplorerControl explorer = getExplorerControl();
        
        if(explorer!=null) {
            explorer.refreshChildNodes(this);
        }
        
        return super.getChildren();
    }
    
    public void setServerIdentifier(ServerIdentifier identifier){
        // Stores the identifier as the datasource's data; nodes whose data is not an IETDatasource
        // are left as they are.
        if (getModelElement() != null && getModelElement().getData() instanceof IETDatasource) {
            IETDatasource ds = (IETDatasource)getModelElement().getData();
            ds.setData(identifier);
        }
    }

    /*
     * @see com.lanronia.talon.core.model.tree.IETTreeNode#dispose()
     */
    public void dispose() {
        // The job is cancelled and the node leaves its provider's model change listeners before
        // its own listeners are removed. Removal works on a snapshot array, so the list is not
        // changed while it is iterated.
        if (populationJob != null) {
            populationJob.cancel();
        }
        // Resolves the provider through the current ID, so a node whose ID was changed leaves only
        // the current provider.
        if (getContentProvider() != null) {
            getContentProvider().removeModelChangeListener(this);
        }
        
        if (listeners != null) {
        	Object[] listens = listeners.getListeners();
        	for(int i = 0; i < listens.length; i++) {
        		listeners.remove(listens[i]);
        	}
        	
        }
        
        // The superclass is disposed last, after the job and listener cleanup above.
        super.dispose();
    }
    
    //  Class for populating nodes
    private class PopulateNodeJob extends ETEasyJob {
		/**
		 * Can change during a run: a double click becomes an expand after a connect.
		 */
		private int actionType;
		/**
		 * Command of the current run, kept so onActionCancelled can reach a runnable DB command.
		 */
		private IETCommand command;
         
        public PopulateNodeJob(String name, IETTreeNode parentNode, Object family, int actionType) {
			// The node is the job's parent and NODE_POPULATION_JOB its family.
			super(name, parentNode, family, null);
			this.actionType = actionType;
        }
        
        public void onActionCancelled() {
            // Only runnable DB commands can be stopped; any other command runs to completion.
            if (command instanceof IETRunnableDBCommand) {
                ((IETRunnableDBCommand) command).cancel();
            }
        }
        
        public void performAction(IProgressMonitor monitor) throws Exception {
            
            // Returns the node given to the constructor, the node that scheduled this job.
            IETTreeNode node = (IETTreeNode) getParent();
            
            if (node == null) {
                return;
            }
            
            ETTreeNode clonedNode = null;
            
            try {
                node.setBusy(true);
                // The command fills the clone, so the visible node keeps its old children until
                // the finally block swaps in the new ones.
                clonedNode = new ETTreeNode(node.getName(), node.getElementType(), node.getActionCommand(), node.getModelElement());
				clonedNode.setLabel(node.getLabel());
                // Assigned to the field directly, which skips setDatasourceID and so never
                // registers the clone as a model change listener.
                clonedNode.datasourceID = node.getDatasourceID();
                clonedNode.setParent(node.getParent());
                
                // The finally block still runs on this early return: the node is marked dirty and
                // not fully populated, busy is cleared and the cancel event fires.
                if (monitor.isCanceled()) {
                    // user cancel the task before we get started, just return
                    return;
                }
                // The begin event fires only after the node is busy and the cancel check has
                // passed.
                fireOnPopulationBegin(new ETTreeNodeEvent(node, actionType));
                
                //  1)  if we are not connected yet, lets try to connect, 
                //      if we can't successfully connect just return and cancel the job
                if (getContentProvider() == null ||
                  !getContentProvider().isConnected()) {
                	// Tries to connect the datasource with this node as consumer; the check below
                	// decides whether that worked.
                	ETDatasourceConnectProgress connectCommand = new ETDatasourceConnectProgress();
                	connectCommand.setDatasourceID(ETTreeNode.this.datasourceID);
                	connectCommand.setConsumer(node);
                	connectCommand.execute();
                	IETDBExplorerControl explorer = getExplorerControl();
                	// Without an open explorer the job cancels itself, which takes the cancel path
                	// in finally.
                	if (explorer == null) {
                		monitor.setCanceled(true);
                		return;
                	}
                	explorer.refreshModelObject(node);
                	
					// after connecting, a populate-once request populates everything
					if (actionType == IETDBExplorerControl.NODE_DOUBLE_CLICK) {
						actionType = IETDBExplorerControl.NODE_EXPAND;
					}
                }
                
                // Checked again after the connect attempt; a provider that is still missing or
                // disconnected leads to the else branch and a cancel.
                if (getContentProvider() != null &&
                    getContentProvider().isConnected()) {
                	//  get the command for the population action
                    try {
                        // The action command is a class name loaded with Class.forName. An unknown
                        // class leaves command null, and the finally block then gives the node the
                        // clone's children, which are none.
                        command = 
                           ETCommandFactory.instance().createPopulationCommand(
                               Class.forName(clonedNode.getActionCommand()), 
                               getContentProvider().getDatasource(),
                               clonedNode);
                    } catch (ClassNotFoundException e) {
                        command = null;
                    }
                    //  if a valid IETDBCommand, set the properties to the command
                    //  and fire it.  then wait for the command to complete before
                    //  returning out of this operation
					if ( command != null && command instanceof IETDBCommand) {
                        Properties props = new Properties();
    
                        // NODE_REFRESH forces a refresh and SHOW_ALL lifts the maximum population
                        // count. Other actions pass no properties.
                        switch (actionType) {
                            case IETDBExplorerControl.NODE_REFRESH :
                                props.setProperty("force.refresh", Boolean.TRUE.toString());
                                break;
                            case IETDBExplorerControl.SHOW_ALL :
                                props.setProperty("ignore.max.population.count", Boolean.TRUE.toString());
                                break;
                            default :
                        }
                        //  set the properties to the command before executing
                        command.setProperties(props);
                        // Runs the command against the clone; a runnable command is then awaited,
                        // so the job stays active until it ends.
                        command.execute();

                        //  If a runnable command, then wait for the command 
                        //  to terminate, so this operation can also be canceled/terminated
                        //  by calling onActionCancelled()
                        if (command instanceof IETRunnableDBCommand) {
                            ((IETRunnableDBCommand) command).waitForTerminate();
                        }
                        //  refresh the catalog and schema names cached by the content provider
                        if(node.getElementType().equals(ETElementTypeEnum.DATASOURCE) && 
                           getContentProvider() instanceof IETDBContentProvider && 
                           (actionType==IETDBExplorerControl.NODE_REFRESH || actionType==IETDBExplorerControl.ORGANIZE_BY_OWNER ||actionType==IETDBExplorerControl.ORGANIZE_BY_OBJECT_TYPE)){
							((IETDBContentProvider) getContentProvider()).getCachedCatalogNames(true);
					    	((IETDBContentProvider) getContentProvider()).getCachedSchemaNames(true);
						}
                    }
                } else {
                    monitor.setCanceled(true);
                }
            } catch (Exception e) {
                // Rethrown unchanged; the finally block below runs first.
                throw e;
            } finally {
                // The outcome depends only on the monitor's cancel state. An exception with the
                // monitor not cancelled still copies the clone's children and fires the end event.
                if (monitor.isCanceled()) {
                    node.setDirty(true);
                    node.setFullyPopulated(false);
                    node.setBusy(false);
                    fireOnPopulationCancel(new ETTreeNodeEvent(node, IETDBExplorerControl.NODE_CANCEL));
                } else {
                    // Replaces the node's children with those the command added to the clone.
                    node.setChildren(clonedNode.getChildrenAsCollection());
                    
                    if (node.getModelElement() != null && 
                        node.getModelElement().getElementType().equals(ETElementTypeEnum.DATASOURCE)) {
                        // The cast assumes a DATASOURCE element's data is an IETDatasource.
                        node.setLabel(((IETDatasource) node.getModelElement().getData()).getDisplayText());
                    } else {
                    	// keep the label computed on the cloned node
                        node.setLabel(clonedNode.getLabel());
                    }
                    
                    // Taken from the clone, whose flag the population command may have changed.
                    node.setFullyPopulated(clonedNode.isFullyPopulated());
                    // Dirty is set on both the success and the cancel path.
                    node.setDirty(true);
                    
                    IETModelElement me = node.getModelElement();
                    
                    if (me != null && me.getData() instanceof IETDatasource) {
                        setName(((IETDatasource) me.getData()).getDisplayText());
                    }
                    
                    // Busy is cleared before the end event, so listeners see an idle node.
                    node.setBusy(false);
                    // The end event carries the action type as possibly changed above, so a double
                    // click is reported as an expand after a connect.
                    fireOnPopulationEnd(new ETTreeNodeEvent(node, actionType));
                }
                // Drops the clone once its results are copied or discarded.
                clonedNode = null;
            }
        }
    }
}
