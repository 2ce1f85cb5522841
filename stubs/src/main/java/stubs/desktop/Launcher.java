/*
 * Stand-in for starting Cytoscape with the app (host program, not rebuilt): an embedded Felix
 * framework, the desktop's services registered on its context, the app's activator started on that
 * context as Cytoscape would, and the desktop window. Optional argument: a network file of two node
 * names a line, loaded as the current network.
 */
package stubs.desktop;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

public class Launcher {
	/** The Bundle-Activator that the app's pom names. */
	public static final String ACTIVATOR = "org.cytoscape.sample.internal.CyActivator";

	public static void main(String[] args) throws Exception {
		start(args.length > 0 && !args[0].isEmpty() ? args[0] : null).setVisible(true);
	}

	/** Starts the framework, the desktop and the app; the window is left for the caller to show. */
	public static CytoscapeDesktop start(String networkFile) throws Exception {
		stubs.server.AnalysisServer.start();
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix-cache").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Framework framework = new Felix(config);
		framework.start();
		CytoscapeDesktop desktop = new CytoscapeDesktop(framework.getBundleContext());
		if (networkFile != null)
			desktop.loadNetwork(Paths.get(networkFile));
		BundleActivator app = (BundleActivator) Class.forName(ACTIVATOR).getDeclaredConstructor().newInstance();
		app.start(framework.getBundleContext());
		return desktop;
	}
}
