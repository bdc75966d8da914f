package com.lanronia.talon.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Access to the workbench's active window, shell and views, from any thread.
 */
public final class ETWorkbenchUtil {

	private ETWorkbenchUtil() {
	}

	/**
	 * @return the active workbench window, else the first one, or null when the workbench does
	 *         not run.
	 */
	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow[] window = new IWorkbenchWindow[1];
		workbench.getDisplay().syncExec(() -> {
			window[0] = workbench.getActiveWorkbenchWindow();
			if (window[0] == null && workbench.getWorkbenchWindowCount() > 0) {
				window[0] = workbench.getWorkbenchWindows()[0];
			}
		});
		return window[0];
	}

	/**
	 * @return the shell of the active workbench window, or the display's active shell.
	 */
	public static Shell getActiveWorkbenchShell() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		return window != null ? window.getShell() : Display.getDefault().getActiveShell();
	}

	/**
	 * @return the view with that id in the active page, or null when it is not open.
	 */
	public static IViewPart findView(String viewId) {
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		return page == null ? null : page.findView(viewId);
	}
}
