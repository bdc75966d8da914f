package com.lanronia.talon.ui.views.properties;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * A read-only property whose Boolean value is shown as a ticked or empty check box.
 */
public class CheckBoxPropertyDescriptor extends PropertyDescriptor {

	private static final String CHECKED = "\u2611"; //$NON-NLS-1$

	private static final String UNCHECKED = "\u2610"; //$NON-NLS-1$

	public CheckBoxPropertyDescriptor(Object id, String displayName) {
		super(id, displayName);
		setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return element instanceof Boolean ? (((Boolean) element).booleanValue() ? CHECKED : UNCHECKED) : ""; //$NON-NLS-1$
			}
		});
	}
}
