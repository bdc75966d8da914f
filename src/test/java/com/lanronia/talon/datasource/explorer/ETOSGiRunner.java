package com.lanronia.talon.datasource.explorer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.osgi.launch.EquinoxFactory;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Runs a test class inside an Equinox framework that holds the assembled IDE's bundles
 * (target/eclipse/plugins), the datasource explorer bundle as built, and the test classes as
 * its fragment. The framework starts once per test JVM; the test class is loaded by the bundle.
 */
public class ETOSGiRunner extends BlockJUnit4ClassRunner {

	private static final String BUNDLE_ID = "com.lanronia.talon.datasource.explorer"; //$NON-NLS-1$

	private static Bundle explorerBundle;

	public ETOSGiRunner(Class<?> testClass) throws InitializationError {
		super(loadInBundle(testClass));
	}

	private static Class<?> loadInBundle(Class<?> testClass) throws InitializationError {
		try {
			return getExplorerBundle().loadClass(testClass.getName());
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}

	/**
	 * @return the started datasource explorer bundle, starting the framework on first use.
	 */
	public static synchronized Bundle getExplorerBundle() throws Exception {
		if (explorerBundle == null) {
			File target = new File("target").getAbsoluteFile(); //$NON-NLS-1$
			// a fresh configuration and workspace: the extension registry's cache outlives osgi.clean
			try (Stream<Path> files = Files.walk(new File(target, "osgi").toPath())) { //$NON-NLS-1$
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			} catch (NoSuchFileException e) {
				// first run
			}
			Map<String, String> props = new HashMap<String, String>();
			props.put("osgi.configuration.area", new File(target, "osgi/configuration").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
			props.put("osgi.instance.area", new File(target, "osgi/workspace").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
			props.put("osgi.parentClassloader", "app"); //$NON-NLS-1$ //$NON-NLS-2$
			props.put("org.osgi.framework.bootdelegation", "org.junit,org.junit.*,org.hamcrest,org.hamcrest.*,junit.*"); //$NON-NLS-1$ //$NON-NLS-2$
			Framework framework = new EquinoxFactory().newFramework(props);
			framework.start();
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					framework.stop();
					framework.waitForStop(10000);
				} catch (Exception e) {
					// the JVM ends anyway
				}
			}));

			BundleContext context = framework.getBundleContext();
			List<Bundle> bundles = new ArrayList<Bundle>();
			for (File jar : new File(target, "eclipse/plugins").listFiles()) { //$NON-NLS-1$
				if (!jar.getName().startsWith("org.eclipse.osgi-")) { //$NON-NLS-1$
					bundles.add(context.installBundle("reference:file:" + jar.getPath())); //$NON-NLS-1$
				}
			}
			context.installBundle("reference:file:" + new File(target, "test-classes").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
			framework.adapt(FrameworkWiring.class).resolveBundles(null);
			for (String name : new String[] {"org.apache.felix.scr", "org.eclipse.equinox.common", //$NON-NLS-1$ //$NON-NLS-2$
					"org.eclipse.equinox.event", "org.eclipse.equinox.registry", "org.eclipse.core.runtime", BUNDLE_ID}) { //$NON-NLS-1$ //$NON-NLS-2$
				for (Bundle bundle : bundles) {
					if (name.equals(bundle.getSymbolicName())) {
						bundle.start();
						if (BUNDLE_ID.equals(name)) {
							explorerBundle = bundle;
						}
					}
				}
			}
		}
		return explorerBundle;
	}

	/**
	 * Runs the tests on the thread that owns the display, so they can run its queued work.
	 */
	protected Statement classBlock(RunNotifier notifier) {
		Statement block = super.classBlock(notifier);
		return new Statement() {
			public void evaluate() throws Throwable {
				explorerBundle.loadClass("org.eclipse.swt.widgets.Display").getMethod("getDefault").invoke(null); //$NON-NLS-1$ //$NON-NLS-2$
				block.evaluate();
			}
		};
	}
}
