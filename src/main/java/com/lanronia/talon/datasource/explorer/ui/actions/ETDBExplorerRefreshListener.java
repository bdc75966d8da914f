/*
 * Job listener that repopulates one node of the database explorer once an action job finishes. The
 * owner must call setExplorerView and setRefreshNode before the job ends; otherwise
 * refreshExplorer does nothing. Success and OK results always trigger the refresh, while a failed
 * result does so only when the action was started for several selected nodes. The node is looked
 * up by name among its parent's current children, and the first matching tree node is repopulated,
 * so a replacement node with the same name is found as well.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.thunderbolt.IActionResultStatus;
import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.IETDBExplorerControl;
import com.lanronia.talon.ui.actions.thunderbolt.ETActionResultJobChangeListener;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IViewPart;

public class ETDBExplorerRefreshListener extends ETActionResultJobChangeListener
{
  /**
   * This flag is fixed by the constructor and decides only whether a failed action still refreshes
   * the tree.
   */
  private boolean multipleSelection;

  private IViewPart    explorerView;     // the view to refresh
  private IETTreeNode  node;
  
  /**
   * Listen for JobChangeEvents
   * @param job - job to listen for changes to
   */
  public ETDBExplorerRefreshListener(Job job, boolean multipleSelection)
  {
    super(job);
    this.multipleSelection = multipleSelection; 
  }
  
  // handler for action resolution
  protected void handleActionSuccess(IActionResultStatus status)
  {
    refreshExplorer();
  }

  protected void handleActionFail(IActionResultStatus status)
  {
    // on failure, refresh only when several nodes were selected
    if(multipleSelection)
    {
      refreshExplorer();
    }
  }
  
  // handler for OK status
  protected void handleOK(IActionResultStatus status)
  {
      refreshExplorer();
  }
  
  public void setExplorerView(IViewPart explorerView)
  {
    this.explorerView = explorerView;
  }
  
  public void setRefreshNode(IETTreeNode node)
  {
    this.node = node;
  }
  
  private void refreshExplorer()
  {
    // The control is obtained as an adapter of the view. A view that supplies none, or a missing
    // view or node, leaves the tree untouched.
    IETDBExplorerControl control = explorerView == null ? null : (IETDBExplorerControl)explorerView.getAdapter(IETDBExplorerControl.class);
    if(node==null || explorerView==null || control==null)
      return;

    // The node must have a parent. Siblings are compared by name, and only the first sibling with
    // an equal name that is also a tree node is populated; if none matches, nothing happens.
    IETPresentationElement[] nodes = node.getParent().getChildren();
    for(IETPresentationElement refreshNode : nodes)
    {
      if(refreshNode.getName().equals(node.getName()) && refreshNode instanceof IETTreeNode)
      {
        control.populateNode((IETTreeNode)refreshNode, true);
        return;
      }
    }
  }
}
