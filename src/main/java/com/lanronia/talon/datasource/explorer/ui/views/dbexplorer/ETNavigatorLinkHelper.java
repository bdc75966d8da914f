package com.lanronia.talon.datasource.explorer.ui.views.dbexplorer;

import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.ETRootManager;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.talon.core.model.ILinkableEditor;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.ui.ETWorkbenchUtil;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.navigator.ILinkHelper;

/**
 * <b>Description:</b>
 * <p>
 * The purpose of this class is to give actual functionality behind the Link with Editor
 * button/menuitem on the db explorer toolbar.
 * 
 */
public class ETNavigatorLinkHelper implements ILinkHelper
{
	/**
	 * @param page
	 * @param selection
	 * @see org.eclipse.ui.navigator.ILinkHelper#activateEditor(IWorkbenchPage,
	 *      IStructuredSelection)
	 */
	@Override
	public void activateEditor(IWorkbenchPage page, IStructuredSelection selection)
	{
		// NOP
	}
	
	/** 
	 * This method gets the active editor, then gets its selected object in the
	 * tree of objects
	 * @param anInput - the Editor's IEditorInput
	 * @return a IStructuredSelection of the editor's object in the tree selection
	 * @see org.eclipse.ui.navigator.ILinkHelper#findSelection(org.eclipse.ui.IEditorInput)
	 */
	@Override
	public IStructuredSelection findSelection(IEditorInput anInput)
	{
		// Get the current workbench page and active editor
		IWorkbenchPage page = ETWorkbenchUtil.getActiveWorkbenchWindow().getActivePage();
		// With no active page there is no editor to link with, so nothing is selected.
		if ( page == null )
		{
			return null;
		}
		
		IEditorPart editor = page.getActiveEditor();
		// Only return a structured selection if the editor implements our interface
		if ( editor != null && editor instanceof ILinkableEditor )
		{
			
			// The editor's link ID is looked up as a datasource ID. A null ID means the editor has
			// nothing to link.
			String datasourceID = ((ILinkableEditor) editor).getUniqueIDLink();
			if ( datasourceID == null )
			{
				return null;
			}
			// An ID that matches no configured datasource gives no selection.
			IETDatasource dSource = ETConfigurationManager.getDatasourcebyID(datasourceID);
			if (dSource != null){
				// The selection is always the editor's datasource node, not the object open inside
				// the editor.
				IETDatasourceNode selection = ETRootManager.getInstance().getNodebyElement(null, 
						ETDatasourceEnum.DATASOURCE, dSource);
				return selection == null ? null : new StructuredSelection(selection);
			} else
				return null;
			
		}
		
		return null;
	}
}
