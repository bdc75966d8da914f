/*
 * Shows a checklist of every platform, a tree of each platform's hidable element types and a field
 * for the maximum node count. Callers set the definition and count before opening;
 * createDialogArea copies the hidden types into a working set that the tree's check states read
 * and its check listener updates. okPressed replaces the definition and the count with new values
 * read from the widgets, so after a cancel the getters still return what was passed in.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.dialogs.dbexplorer;

import com.lanronia.common.datasource.sqlfilter.manager.ui.ETElementFilterDefinition;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.commons.utils.ArrayFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the filters of the datasource explorer: the platforms and the element types it hides,
 * and the maximum number of nodes listed under a node.
 */
public class ETDBExplorerFilterDialog extends TitleAreaDialog {

	/**
	 * The platforms and the element types the explorer hides.
	 */
	public class FilterDefinition {

		/**
		 * Both arrays start empty, so a new definition selects no platforms and hides no types.
		 */
		private EnumServerType[] platforms = new EnumServerType[0];

		private ETElementFilterDefinition[] elements = new ETElementFilterDefinition[0];

		public EnumServerType[] getPlatforms() {
			return platforms;
		}

		public void setPlatforms(EnumServerType[] platforms) {
			this.platforms = platforms;
		}

		/**
		 * @return the hidden element types, each for its platform
		 */
		public ETElementFilterDefinition[] getElements() {
			return elements;
		}

		public void setElements(ETElementFilterDefinition[] elements) {
			this.elements = elements;
		}
	}

	/**
	 * Starts empty so createDialogArea works when setFilterDefinition is never called.
	 */
	private FilterDefinition filterDefinition = new FilterDefinition();

	private int maxNodeCount;

	/**
	 * Working set of hidden types. It matches by id, so definitions passed in match the tree's
	 * newly built nodes. The listener adds only type nodes.
	 */
	private final Set<ETElementFilterDefinition> hiddenElements = new HashSet<ETElementFilterDefinition>();

	private CheckboxTableViewer platformViewer;

	private CheckboxTreeViewer elementViewer;

	private Text maxNodeCountText;

	public ETDBExplorerFilterDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * @param filterDefinition the filters to show; null for none
	 */
	public void setFilterDefinition(FilterDefinition filterDefinition) {
		this.filterDefinition = filterDefinition == null ? new FilterDefinition() : filterDefinition;
	}

	/**
	 * @return the filters shown, or those chosen once the dialog closed with OK
	 */
	public FilterDefinition getFilterDefinition() {
		return filterDefinition;
	}

	public void setMaxNodeCount(int maxNodeCount) {
		this.maxNodeCount = maxNodeCount;
	}

	/**
	 * @return the count shown, or the one chosen once the dialog closed with OK; 0 for no limit
	 */
	public int getMaxNodeCount() {
		return maxNodeCount;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(ETMessages.ETDBExplorerFilterDialog_0);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(ETMessages.ETDBExplorerFilterDialog_0);
		setMessage(ETMessages.ETDBExplorerFilterDialog_1);
		Composite area = (Composite) super.createDialogArea(parent);
		Composite composite = new Composite(area, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Two equal columns: the two labels on the first row, the platform list and the element
		// tree side by side below them.
		composite.setLayout(new GridLayout(2, true));

		new Label(composite, SWT.NONE).setText(ETMessages.ETDBExplorerFilterDialog_2);
		new Label(composite, SWT.NONE).setText(ETMessages.ETDBExplorerFilterDialog_3);

		platformViewer = CheckboxTableViewer.newCheckList(composite, SWT.BORDER);
		platformViewer.getControl().setLayoutData(listLayoutData());
		platformViewer.setContentProvider(ArrayContentProvider.getInstance());
		platformViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((EnumServerType) element).getName();
			}
		});
		platformViewer.setInput(EnumServerType.values());
		platformViewer.setCheckedElements(filterDefinition.getPlatforms());

		// Filled before the tree gets its input below, because the check state provider reads this
		// set as the tree creates its items.
		hiddenElements.addAll(Arrays.asList(filterDefinition.getElements()));
		elementViewer = new CheckboxTreeViewer(composite, SWT.BORDER);
		elementViewer.getControl().setLayoutData(listLayoutData());
		elementViewer.setContentProvider(new ETDBElementFilterTreeContentProvider());
		elementViewer.setLabelProvider(new LabelProvider());
		elementViewer.setCheckStateProvider(new ICheckStateProvider() {
			public boolean isChecked(Object element) {
				// A node is checked when any of its types is hidden. For example, a platform with
				// one of its three types hidden is checked, and isGrayed also marks it gray
				// because not all three are hidden.
				return !Collections.disjoint(hiddenElements, typesOf(element));
			}

			public boolean isGrayed(Object element) {
				return isChecked(element) && !hiddenElements.containsAll(typesOf(element));
			}
		});
		elementViewer.addCheckStateListener(event -> {
			if (event.getChecked()) {
				// Checking a platform hides all its types and unchecking shows all of them. The
				// refresh then asks the check state provider again, so the platform's gray state
				// and its types' checks follow the set.
				hiddenElements.addAll(typesOf(event.getElement()));
			} else {
				hiddenElements.removeAll(typesOf(event.getElement()));
			}
			elementViewer.refresh();
		});
		// The input is every platform; the content provider drops those without explorer content.
		elementViewer.setInput(EnumServerType.values());

		Composite countComposite = new Composite(composite, SWT.NONE);
		countComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		countComposite.setLayout(new GridLayout(2, false));
		new Label(countComposite, SWT.NONE).setText(ETMessages.ETDBExplorerFilterDialog_4);
		maxNodeCountText = new Text(countComposite, SWT.BORDER);
		maxNodeCountText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		maxNodeCountText.setText(Integer.toString(maxNodeCount));
		// validate enables the OK button, which the dialog creates only after this area, so the
		// listener is added after the initial text is set.
		maxNodeCountText.addModifyListener(event -> validate());
		return area;
	}

	private static GridData listLayoutData() {
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 250;
		return data;
	}

	/**
	 * @return the element types a definition stands for: its children, or the definition itself
	 */
	private static List<ETElementFilterDefinition> typesOf(Object element) {
		ETElementFilterDefinition definition = (ETElementFilterDefinition) element;
		// A platform node stands for its children and a type node for itself. A platform with no
		// types stands for nothing and is therefore never checked.
		return definition.getElementType() == null ? definition.getChildren() : Collections.singletonList(definition);
	}

	/**
	 * Shows an error and disables OK unless the node count is a whole number, 0 or more.
	 */
	private void validate() {
		String error = null;
		try {
			// The text is trimmed, then parsed: " 25 " is accepted; "-1" is below 0 and rejected.
			// An empty text, letters or a number beyond int range throw and are rejected too.
			if (Integer.parseInt(maxNodeCountText.getText().trim()) < 0) {
				error = ETMessages.ETDBExplorerFilterDialog_5;
			}
		} catch (NumberFormatException e) {
			error = ETMessages.ETDBExplorerFilterDialog_5;
		}
		setErrorMessage(error);
		getButton(IDialogConstants.OK_ID).setEnabled(error == null);
	}

	@Override
	protected void okPressed() {
		// Parses the text that validate last accepted, since OK is disabled while the text is
		// invalid.
		maxNodeCount = Integer.parseInt(maxNodeCountText.getText().trim());
		// A new definition is made, so the object the caller passed in keeps its old contents.
		filterDefinition = new FilterDefinition();
		filterDefinition.setPlatforms((EnumServerType[]) ArrayFactory.castable(platformViewer.getCheckedElements(), EnumServerType.class));
		// The hidden types come out in the set's order, not in tree order.
		filterDefinition.setElements(hiddenElements.toArray(new ETElementFilterDefinition[hiddenElements.size()]));
		super.okPressed();
	}
}
