package com.lanronia.talon.ui.contrib;

import java.util.List;

import org.eclipse.ui.IActionFilter;

/**
 * Hands out what other parts contribute to the talon user interface.
 */
public final class TalonUIContributorsProvider {

	private static final TalonUIContributorsProvider instance = new TalonUIContributorsProvider();

	private TalonUIContributorsProvider() {
	}

	public static TalonUIContributorsProvider getContributorsProvider() {
		return instance;
	}

	/**
	 * @return the action filters contributed besides the explorer's own, or null when there are
	 *         none.
	 */
	public List<IActionFilter> getActionFilterProviders() {
		return null;
	}
}
