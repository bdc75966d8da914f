/*
 * Queues the popup on the SWT UI thread: showItems copies and sorts the items and snapshots the
 * title and image set on the shared instance, then open builds a two-column shell with a heading
 * row per item, a wrapped description and one link per link event. The shell sits at the bottom
 * right of the active workbench window, or of the primary monitor when there is none. A timer
 * closes it after CLOSE_DELAY.
 */
package com.lanronia.talon.notifier;

import com.lanronia.talon.ui.ETWorkbenchUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows notifications in a small popup at the bottom right of the workbench window. The popup does
 * not block the window and closes itself after a while, or when one of its links fires.
 */
public final class NotificationService {

	/**
	 * One shared instance, so the title and image set here hold for every later popup.
	 */
	public static final NotificationService INSTANCE = new NotificationService();

	/**
	 * Milliseconds for timerExec: 20 seconds.
	 */
	private static final int CLOSE_DELAY = 20000;
	private static final int WIDTH = 320;
	private static final int MARGIN = 12;

	private String notificationTitle;
	private Image titleImage;

	private NotificationService() {
	}

	/**
	 * @param title the title above the items
	 */
	public void setNotificationTitle(String title) {
		notificationTitle = title;
	}

	/**
	 * @param image the image before the title; it stays the caller's
	 */
	public void setTitleImage(Image image) {
		titleImage = image;
	}

	/**
	 * Shows the items, in their natural order, under the title. May be called from any thread.
	 */
	public void showItems(List<NotificationItem> items) {
		// Sorting a copy leaves the caller's list in its order.
		final List<NotificationItem> sorted = new ArrayList<NotificationItem>(items);
		Collections.sort(sorted);
		// Taken now, so a later setter call does not change a popup already queued.
		final String title = notificationTitle;
		final Image image = titleImage;
		// asyncExec returns at once; open later runs on the UI thread, which is why this may be
		// called from any thread.
		Display.getDefault().asyncExec(() -> open(title, image, sorted));
	}

	private static void open(String title, Image image, List<NotificationItem> items) {
		Shell window = ETWorkbenchUtil.getActiveWorkbenchShell();
		Display display = Display.getDefault();
		// Parented to the workbench shell when there is one, otherwise to the display alone.
		final Shell shell = window != null ? new Shell(window, SWT.ON_TOP | SWT.TOOL | SWT.BORDER)
				: new Shell(display, SWT.ON_TOP | SWT.TOOL | SWT.BORDER);
		// Images made for the items belong to this manager and are freed with the shell; the title
		// image is not made here.
		LocalResourceManager resources = new LocalResourceManager(JFaceResources.getResources(), shell);
		shell.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		shell.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		shell.setBackgroundMode(SWT.INHERIT_FORCE);
		// Column one holds the images, column two the texts; descriptions and links span both.
		shell.setLayout(new GridLayout(2, false));
		addHeading(shell, image, title, JFaceResources.getHeaderFont());
		for (NotificationItem item : items) {
			addHeading(shell, item.getImage() == null ? null : resources.createImage(item.getImage()), item.getTitle(),
					JFaceResources.getBannerFont());
			Label description = new Label(shell, SWT.WRAP);
			description.setText(item.getDescription());
			description.setLayoutData(rowData());
			for (final ILinkEvent linkEvent : item.getLinkEvents()) {
				Link link = new Link(shell, SWT.NONE);
				link.setText("<a>" + linkEvent.getText() + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
				link.setLayoutData(rowData());
				link.addListener(SWT.Selection, event -> {
					// Closing first disposes the popup before the link's work runs; an
					// always-trigger link leaves it open to fire again.
					if (!linkEvent.alwaysTrigger()) {
						shell.close();
					}
					linkEvent.fire();
				});
			}
		}
		// Width is fixed at 320 and height follows the content.
		Point size = shell.computeSize(WIDTH, SWT.DEFAULT);
		Rectangle area = window != null ? window.getBounds() : display.getPrimaryMonitor().getClientArea();
		// For bounds 0,0,1280,800 and a size of 320 by 150 the popup goes to x 948 and y 638, 12
		// pixels in from the corner.
		shell.setBounds(area.x + area.width - size.x - MARGIN, area.y + area.height - size.y - MARGIN, size.x, size.y);
		shell.setVisible(true);
		display.timerExec(CLOSE_DELAY, () -> {
			// The shell may already be gone after a link closed it.
			if (!shell.isDisposed()) {
				shell.close();
			}
		});
	}

	private static void addHeading(Shell shell, Image image, String text, Font font) {
		// A null image leaves an empty cell, so the text still lands in column two.
		new Label(shell, SWT.NONE).setImage(image);
		Label heading = new Label(shell, SWT.NONE);
		heading.setText(text == null ? "" : text); //$NON-NLS-1$
		heading.setFont(font);
	}

	private static GridData rowData() {
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
		// 320 less twice the 12-pixel margin gives 296, the width at which descriptions and links
		// wrap.
		data.widthHint = WIDTH - 2 * MARGIN;
		return data;
	}
}
