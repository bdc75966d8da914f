package com.lanronia.talon.datasource.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The start job: the bundle as built resolves in Equinox and its activator runs.
 */
@RunWith(ETOSGiRunner.class)
public class ETDatasourceExplorerPluginTest {

	@Test
	public void bundleStartsAndActivatorRuns() {
		Bundle bundle = FrameworkUtil.getBundle(ETDatasourceExplorerPlugin.class);
		assertEquals(ETDatasourceExplorerPlugin.PLUGIN_ID, bundle.getSymbolicName());
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertSame(bundle, ETDatasourceExplorerPlugin.getDefault().getBundle());
	}
}
