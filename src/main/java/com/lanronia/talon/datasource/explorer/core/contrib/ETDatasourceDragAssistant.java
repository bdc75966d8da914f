/*
 * Drag support for the navigator: drag data is offered only in the ETNodeTransfer format, and
 * setDragData stores the selected elements as an object array in the drag event.
 */
package com.lanronia.talon.datasource.explorer.core.contrib;

import com.lanronia.talon.datasource.explorer.ui.views.dbexplorer.ETNodeTransfer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.navigator.CommonDragAdapterAssistant;

public class ETDatasourceDragAssistant extends CommonDragAdapterAssistant
{
    public ETDatasourceDragAssistant() {
        super();
    }

    public Transfer[] getSupportedTransferTypes() {
        return new Transfer[] { ETNodeTransfer.getInstance() };
    }

    public boolean setDragData(DragSourceEvent anEvent, IStructuredSelection aSelection) {
        try {
	        // Data is set only for a non-null selection and a matching data type, otherwise the
	        // event data is left as it was; true is returned in every case, even after a
	        // RuntimeException is caught.
	        if (aSelection != null && ETNodeTransfer.getInstance().isSupportedType(anEvent.dataType)) {
	            anEvent.data = aSelection.toArray();
	        }
        } catch(RuntimeException e) {
        }
        return true;
    }
}
