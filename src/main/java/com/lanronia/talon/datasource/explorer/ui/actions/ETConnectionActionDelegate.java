/*
 * View action delegate that connects or disconnects the selected data source with a single menu
 * entry. run and selectionChanged use the same test inherited from the base class: the source
 * counts as connected when it is connected or still connecting. run builds a disconnect action in
 * that case and a connect action otherwise, prepares it through initAction and runs it at once.
 * selectionChanged relabels the entry and swaps its icon, so the user sees what a click would do.
 */
package com.lanronia.talon.datasource.explorer.ui.actions;

import com.lanronia.talon.ui.icons.ETIconManager;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.icons.ETSharedImageEnum;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;

/**
 * A view action delegate that connects or disconnects the selected data source.
 */
public class ETConnectionActionDelegate extends ETDatasourceActionDelegateBase
{
  public ETConnectionActionDelegate()
  {
    super();
  }

  /**
   * Get a cached copy of the correct image
   * 
   * @param image
   *          an image
   * @return the correct image
   */
  public ImageDescriptor getCachedImage(ETSharedImageEnum image)
  {
    // Resolves the image file registered for the shared image key and loads its descriptor through
    // the icon manager.
    return ETIconManager.getPluginImageDescriptor(ETTalonUIPlugin.getSharedImageInfo(image).getImageFile());
  }

  @Override
  public void run(IAction action)
  {
    // A connection that is still in progress counts as connected, so clicking it disconnects
    // rather than starting a second connect.
    if (isConnected() || isConnecting())
    {
      ETDatasourceDisconnectAction disconnectAction = new ETDatasourceDisconnectAction();

      initAction(disconnectAction);
      disconnectAction.run();
    }
    else
    {
      ETDatasourceConnectAction connectAction = new ETDatasourceConnectAction();

      initAction(connectAction);
      connectAction.run();
    }
  }

  @Override
  public void selectionChanged(IAction action, ISelection selection)
  {
    if (isConnected() || isConnecting())
    {
      action.setText(ETMessages.ETConnectionActionDelegate_0);
      action.setImageDescriptor(getCachedImage(ETSharedImageEnum.DISCONNECT_DATASOURCE));
    }
    else
    {
      // Not connected. Show connect
      action.setText(ETMessages.ETConnectionActionDelegate_1);
      action.setImageDescriptor(getCachedImage(ETSharedImageEnum.CONNECT_DATASOURCE));
    }
  }
}
