/*
 * Registers the app's user interface with Cytoscape when the OSGi bundle starts, and keeps the
 * platform services it needs in static fields that the other classes in this package read. start
 * builds one shared communication object, a results panel, a server panel and six menu actions,
 * and registers them as panel components and actions. It then looks up the manager and factory
 * services. Those static fields are assigned only after the registrations, so any code that reads
 * them before start returns sees null.
 */
package org.cytoscape.sample.internal;

import java.util.Properties;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CyAction;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyTableFactory;
import org.cytoscape.model.subnetwork.CyRootNetworkManager;
import org.cytoscape.service.util.AbstractCyActivator;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.work.TaskManager;
import org.osgi.framework.BundleContext;

public class CyActivator extends AbstractCyActivator {

	protected static CyNetworkFactory networkFactory;
	protected static CyTableFactory cyDataTableFactoryServiceRef;
	protected static CyNetworkViewFactory networkViewFactory;
	protected static CyApplicationManager cyApplicationManagerService;
	protected static CyNetworkManager cyNetworkManagerServiceRef;
	protected static CyRootNetworkManager cyRootNetworkFactoryServiceRef;
	protected static CyNetworkViewManager networkViewManager;
	protected static CyLayoutAlgorithmManager layoutAlgoManager;
	protected static TaskManager taskManager;
	protected static JEPETTOCommunication communication;
	protected static JEPETTOResultsPanel myResPanel;
	/**
	 * Mutable defaults shared by every class in the package; the analysis counter starts at 0.
	 */
	protected static int overallAnalysisNumber = 0;
	protected static double associationValue = 1.0;
	protected static double coverageValue = 0.3;
	protected static double triangleValue = 0.3;

	public void start(BundleContext bc) {
		
		CySwingApplication cytoscapeDesktopService = getService(bc,CySwingApplication.class);

		// A single instance is kept statically, so all callers share it rather than each making
		// their own.
		communication = new JEPETTOCommunication();
		
		JEPETTOServerPanel myCytoPanel = new JEPETTOServerPanel();
		myResPanel = new JEPETTOResultsPanel(cytoscapeDesktopService);
		// All six actions share the same server panel and differ only in the label string passed
		// last, which is also the text each one is created with.
		JEPETTOMenuActionPlugin pluginEnrichNet = new JEPETTOMenuActionPlugin(cytoscapeDesktopService, myCytoPanel, "Enrichment analysis");
		JEPETTOMenuActionPlugin pluginTopoGSA = new JEPETTOMenuActionPlugin(cytoscapeDesktopService, myCytoPanel, "Topological analysis");
		JEPETTOMenuActionPlugin pluginUserManual = new JEPETTOMenuActionPlugin(cytoscapeDesktopService, myCytoPanel, "User manual");
		JEPETTOMenuActionPlugin pluginOnlineTutorial = new JEPETTOMenuActionPlugin(cytoscapeDesktopService, myCytoPanel, "Online tutorial");
		JEPETTOMenuActionPlugin pluginOptions = new JEPETTOMenuActionPlugin(cytoscapeDesktopService, myCytoPanel, "Options");
		JEPETTOMenuActionPlugin pluginContact = new JEPETTOMenuActionPlugin(cytoscapeDesktopService, myCytoPanel, "About");
		
		// Both panels are registered as CytoPanelComponent services and the six actions as
		// CyAction services, each with empty service properties.
		registerService(bc,myResPanel,CytoPanelComponent.class, new Properties());
		registerService(bc,myCytoPanel,CytoPanelComponent.class, new Properties());
		registerService(bc,pluginTopoGSA,CyAction.class, new Properties());
		registerService(bc,pluginEnrichNet,CyAction.class, new Properties());
		registerService(bc,pluginUserManual,CyAction.class, new Properties());
		registerService(bc,pluginOnlineTutorial,CyAction.class, new Properties());
		registerService(bc,pluginOptions,CyAction.class, new Properties());
		registerService(bc,pluginContact,CyAction.class, new Properties());

		// Manager services
		cyApplicationManagerService = getService(bc,CyApplicationManager.class);
		cyNetworkManagerServiceRef = getService(bc,CyNetworkManager.class);
		cyDataTableFactoryServiceRef = getService(bc,CyTableFactory.class);
		cyRootNetworkFactoryServiceRef = getService(bc,CyRootNetworkManager.class);
		networkFactory = getService(bc,CyNetworkFactory.class);
		networkViewFactory = getService(bc,CyNetworkViewFactory.class);
		networkViewManager = getService(bc,CyNetworkViewManager.class);
		layoutAlgoManager = getService(bc,CyLayoutAlgorithmManager.class);
		taskManager = getService(bc,TaskManager.class);

	}
}
