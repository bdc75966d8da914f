/*
 * Orders explorer tree siblings by category before label: datasource groups get -1 and sort first,
 * schema and user containers get 1 and sort last, and every other node shares 0.
 */
package com.lanronia.talon.datasource.explorer.core.contrib;

import com.lanronia.common.datasource.core.ETDatasourceEnum;
import com.lanronia.common.datasource.core.model.tree.IETDatasourceNode;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.talon.datasource.explorer.ui.controls.tree.ETTreeNode;

import org.eclipse.jface.viewers.ViewerSorter;

public class ETDatasourceSorter extends ViewerSorter{
	
	/**
	 * Places datasource groups before other nodes and schema/user containers
	 * after them
	 */
	public int category(Object element) {
		// The container check runs first, so a node that passes both tests is placed last.
		if(element instanceof ETTreeNode){
			ETElementTypeEnum elementtype = ((ETTreeNode)element).getElementType();
			if(elementtype == ETElementTypeEnum.SCHEMACONTAINER || elementtype == ETElementTypeEnum.USERCONTAINER){
				return 1;
			}
		}
		if(element instanceof IETDatasourceNode){
			ETDatasourceEnum type = ((IETDatasourceNode)element).getType();
			if(type == ETDatasourceEnum.DATASOURCE_GROUP){
				return -1;
			}
		}
		return 0;
	}
}
