/*
 * Shows a read-only property page for an explorer tree node, listing its name, a slash-separated
 * path and its element type. createContents builds a two-column grid of label and value pairs from
 * the page's element, then adds a separator and turns off the Default and Apply buttons. The
 * element is cast to IETTreeNode, so the page must be opened on a tree node. getPath builds the
 * path by climbing the parent chain up to the first root node.
 */
package com.lanronia.talon.datasource.explorer.core.manager;

import com.lanronia.talon.core.model.tree.IETTreeNode;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;

public class ETNodeInfoPage extends PropertyPage
{
    private static final String PATH_SEPERATOR = "/"; //$NON-NLS-1$

    /**
     * Starts with the node's own name and prepends each parent in turn: for node c under b under
     * root a, buf goes /c, /b/c, /a/b/c. A root node yields just /name.
     */
    private static String getPath(IETTreeNode node)
    {
	StringBuffer buf = new StringBuffer();
	buf.append(PATH_SEPERATOR + node.getName());
	if (node.isRoot()){
	    return buf.toString();
	}
	
	IETTreeNode parent = (IETTreeNode)node.getParent();
	while (parent != null)
        {
	    buf.insert(0, PATH_SEPERATOR + parent.getName());
	    if (parent.isRoot())
	    {
		// Stops at the first root, so ancestors above it are left out of the path; without a root
		// the loop runs until getParent returns null.
		break;
	    }
	    parent = (IETTreeNode)parent.getParent();
	}
	return buf.toString();
    }

    private static String getType(IETTreeNode node)
    {
	// A null node shows the ETNodeInfoPage_0 text in place of a type name.
	if (node != null)
        {
	    return node.getElementType().getName();
	}
	else
        {
	    return ETMessages.ETNodeInfoPage_0;
	}
    }

    /**
     * Read from ETMessages when this class initializes, which makes NLS load the bundle first.
     */
    private static final String NAME_TITLE = ETMessages.ETNodeInfoPage_1;

    private static final String PATH_TITLE = ETMessages.ETNodeInfoPage_2;

    private static final String TYPE_TITLE = ETMessages.ETNodeInfoPage_3;

    /*
             * @see PreferencePage#createContents(Composite)
             */
    @Override
    protected Control createContents(Composite parent)
    {
	Composite composite = new Composite(parent, SWT.NONE);
	GridLayout layout = new GridLayout();
	composite.setLayout(layout);
	GridData data = new GridData(GridData.FILL);
	data.grabExcessHorizontalSpace = true;
	composite.setLayoutData(data);

	addFirstSection(composite);
	addSeparator(composite);
	// Called from createContents, which the page runs before adding its buttons, so neither
	// Restore Defaults nor Apply is shown.
	noDefaultAndApplyButton();
	return composite;
    }

    /**
     * Adds the first section of the property page
     * for the selected tree node.
     */
    private void addFirstSection(Composite parent)
    {
	Composite composite = createDefaultComposite(parent);

	//Label for information page resource name
	IETTreeNode node = (IETTreeNode)getElement();
	Label nameLabel = new Label(composite, SWT.NONE);
	nameLabel.setText(NAME_TITLE);

	//Resource name text widget
	Text nameValueText = new Text(composite, SWT.READ_ONLY
		| SWT.WRAP);
	nameValueText.setText(node.getName());

	//Label for information page resource path
	Label pathLabel = new Label(composite, SWT.NONE);
	pathLabel.setText(PATH_TITLE);

	//Resource path text widget
	Text pathValueText = new Text(composite, SWT.READ_ONLY
		| SWT.WRAP);
	// Each value uses READ_ONLY so it can be selected and copied but not edited, and WRAP so long
	// paths break across lines.
	pathValueText.setText(getPath(node));

	//Label for information page resource type
	Label typeLabel = new Label(composite, SWT.NONE);
	typeLabel.setText(TYPE_TITLE);

	//Resource type text widget
	Text typeValueText = new Text(composite, SWT.READ_ONLY
		| SWT.WRAP);
	typeValueText.setText(getType(node));
    }

    /**
         * Adds a separator between the first and second
         * property page sections.
         */
    private void addSeparator(Composite parent)
    {
	Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
	GridData gridData = new GridData();
	gridData.horizontalAlignment = GridData.FILL;
	gridData.grabExcessHorizontalSpace = true;
	separator.setLayoutData(gridData);
    }

    /**
     * Creates a default composite for the property page.
     *
     */
    private Composite createDefaultComposite(Composite parent)
    {
	Composite composite = new Composite(parent, SWT.NONE);
	GridLayout layout = new GridLayout();
	// Two columns place each title label beside its value text.
	layout.numColumns = 2;
	composite.setLayout(layout);
	GridData data = new GridData();
	data.verticalAlignment = GridData.FILL;
	data.horizontalAlignment = GridData.FILL;
	composite.setLayoutData(data);
	return composite;
    }

    @Override
    protected void performDefaults()
    {
	super.performDefaults();

    }

    @Override
    public boolean performOk()
    {
	return super.performOk();
    }

    @Override
    public void createControl(Composite parent)
    {
	// The dialog font is applied after super.createControl, once the whole control tree exists, so
	// every label and text picks it up.
	super.createControl(parent);
	Dialog.applyDialogFont(getControl());
    }

}
