/*
 * Stand-in for the Cytoscape desktop (host program, not rebuilt): a window whose menu bar holds each
 * registered CyAction and whose WEST and EAST panels hold each registered CytoPanelComponent, and
 * the manager services the app asks for. Networks are not drawn: each view added is printed.
 */
package stubs.desktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Paint;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CyAction;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.application.swing.CytoPanelState;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyTableFactory;
import org.cytoscape.model.subnetwork.CyRootNetworkManager;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.work.TaskIterator;
import org.cytoscape.work.TaskManager;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;

public class CytoscapeDesktop extends JFrame implements CySwingApplication, CyApplicationManager, CyNetworkFactory,
		CyNetworkManager, CyTableFactory, CyRootNetworkManager, CyNetworkViewFactory, CyNetworkViewManager,
		CyLayoutAlgorithmManager, TaskManager {
	private static final long serialVersionUID = 1L;
	private final Map<CytoPanelName, SidePanel> sidePanels = new HashMap<CytoPanelName, SidePanel>();
	private final JMenuBar menuBar = new JMenuBar();
	private final JTextArea networkArea = new JTextArea();
	private final Map<JMenuItem, Float> gravities = new HashMap<JMenuItem, Float>();
	private final List<CyNetwork> networks = new ArrayList<CyNetwork>();
	private final List<CyNetworkView> views = new ArrayList<CyNetworkView>();
	private CyNetwork currentNetwork;

	/** Registers the desktop's services on the context and listens for the app's actions and panels. */
	public CytoscapeDesktop(BundleContext context) throws InvalidSyntaxException {
		super("Cytoscape desktop (stand-in)");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setJMenuBar(menuBar);
		sidePanels.put(CytoPanelName.WEST, new SidePanel(CytoPanelState.DOCK));
		sidePanels.put(CytoPanelName.EAST, new SidePanel(CytoPanelState.HIDE));
		add(sidePanels.get(CytoPanelName.WEST), BorderLayout.WEST);
		add(sidePanels.get(CytoPanelName.EAST), BorderLayout.EAST);
		networkArea.setEditable(false);
		add(new JScrollPane(networkArea), BorderLayout.CENTER);
		setSize(new Dimension(1400, 900));

		context.addServiceListener(new ServiceListener() {
			public void serviceChanged(ServiceEvent event) {
				if (event.getType() == ServiceEvent.REGISTERED)
					add(context.getService(event.getServiceReference()));
			}
		}, "(|(objectClass=" + CyAction.class.getName() + ")(objectClass=" + CytoPanelComponent.class.getName() + "))");
		for (Class<?> service : new Class<?>[] { CySwingApplication.class, CyApplicationManager.class,
				CyNetworkFactory.class, CyNetworkManager.class, CyTableFactory.class, CyRootNetworkManager.class,
				CyNetworkViewFactory.class, CyNetworkViewManager.class, CyLayoutAlgorithmManager.class, TaskManager.class })
			context.registerService(service.getName(), this, null);
	}

	private void add(Object service) {
		if (service instanceof CyAction)
			addAction((CyAction) service);
		if (service instanceof CytoPanelComponent) {
			CytoPanelComponent component = (CytoPanelComponent) service;
			sidePanels.get(component.getCytoPanelName()).addTab(component.getTitle(), component.getIcon(), component.getComponent());
		}
	}

	/** Puts the action under its preferred menu ("Apps.Sub"), after the items of lower or equal gravity. */
	private void addAction(CyAction action) {
		JMenu menu = null;
		for (String title : action.getPreferredMenu().split("\\.")) {
			JMenu sub = null;
			int count = menu == null ? menuBar.getMenuCount() : menu.getItemCount();
			for (int i = 0; i < count && sub == null; i++) {
				Object item = menu == null ? menuBar.getMenu(i) : menu.getItem(i);
				if (item instanceof JMenu && ((JMenu) item).getText().equals(title))
					sub = (JMenu) item;
			}
			if (sub == null) {
				sub = new JMenu(title);
				if (menu == null)
					menuBar.add(sub);
				else
					menu.add(sub);
			}
			menu = sub;
		}
		JMenuItem item = new JMenuItem(action);
		int index = 0;
		while (index < menu.getItemCount() && gravities.getOrDefault(menu.getItem(index), 0f) <= action.getMenuGravity())
			index++;
		gravities.put(item, action.getMenuGravity());
		menu.insert(item, index);
	}

	/** The menu item of that path (menu names joined by "/", as the app's submenu of Apps, then the entry), or null. */
	public JMenuItem getMenuItem(String path) {
		JMenuItem found = null;
		for (String title : path.split("/")) {
			int count = found == null ? menuBar.getMenuCount() : ((JMenu) found).getItemCount();
			JMenuItem next = null;
			for (int i = 0; i < count; i++) {
				JMenuItem item = found == null ? menuBar.getMenu(i) : ((JMenu) found).getItem(i);
				if (item != null && item.getText().equals(title))
					next = item;
			}
			if (next == null)
				return null;
			found = next;
		}
		return found;
	}

	/** Loads a file of two node names a line as a new network and makes it the current one. */
	public CyNetwork loadNetwork(Path file) throws IOException {
		CyNetwork network = createNetwork();
		network.getRow(network).set(CyNetwork.NAME, file.getFileName().toString());
		Map<String, CyNode> byName = new HashMap<String, CyNode>();
		for (String line : Files.readAllLines(file)) {
			String[] ends = line.trim().split("\\s+");
			if (ends[0].isEmpty())
				continue;
			for (String name : ends)
				if (!byName.containsKey(name)) {
					byName.put(name, network.addNode());
					network.getRow(byName.get(name)).set(CyNetwork.NAME, name);
				}
			if (ends.length > 1)
				network.addEdge(byName.get(ends[0]), byName.get(ends[1]), false);
		}
		addNetwork(network);
		currentNetwork = network;
		return network;
	}

	public List<CyNetworkView> getNetworkViews() {
		return views;
	}

	/**
	 * Only the WEST and EAST panels exist here, so any other name, such as SOUTH or SOUTH_WEST,
	 * gives null, unlike Cytoscape, which has those panels too.
	 */
	public CytoPanel getCytoPanel(CytoPanelName name) {
		return sidePanels.get(name);
	}

	public CyNetwork getCurrentNetwork() {
		return currentNetwork;
	}

	public CyNetwork createNetwork() {
		return new MemoryNetwork();
	}

	public void addNetwork(CyNetwork network) {
		networks.add(network);
	}

	public CyNetworkView createNetworkView(CyNetwork network) {
		return new MemoryNetworkView(network);
	}

	/** Keeps the view, makes its network the current one and prints it: the stand-in for drawing it. */
	public void addNetworkView(CyNetworkView view) {
		views.add(view);
		currentNetwork = view.getModel();
		String summary = describe(view);
		System.out.print(summary);
		networkArea.append(summary);
	}

	/**
	 * Only the name "force-directed" is known in this stub, so Cytoscape's other layouts, such as
	 * grid or circular, give null here.
	 */
	public CyLayoutAlgorithm getLayout(String name) {
		return "force-directed".equals(name) ? new ForceDirectedLayout() : null;
	}

	/**
	 * The tasks run one after another on the caller's thread, and the first failure ends the run
	 * wrapped in IllegalStateException. Cytoscape's dialog task manager instead runs them on
	 * another thread and reports failures itself.
	 */
	public void execute(TaskIterator tasks) {
		try {
			while (tasks.hasNext())
				tasks.next().run();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Name, nodes (name, Label, fill colour, place) and edges (ends, colour) of a view. */
	public static String describe(CyNetworkView view) {
		CyNetwork network = view.getModel();
		StringBuilder text = new StringBuilder("Network \"" + network.getRow(network).get(CyNetwork.NAME, String.class)
				+ "\": " + view.getNodeViews().size() + " nodes, " + view.getEdgeViews().size() + " edges\n");
		for (View<CyNode> node : view.getNodeViews())
			text.append(String.format("  node %s  Label=%s  fill=%s  at (%.0f, %.0f)%n", name(network, node.getModel()),
					network.getRow(node.getModel()).getRaw("Label"), colour(node.getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR)),
					node.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION), node.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION)));
		for (View<CyEdge> edge : view.getEdgeViews())
			text.append(String.format("  edge %s -> %s  colour=%s%n", name(network, edge.getModel().getSource()),
					name(network, edge.getModel().getTarget()), colour(edge.getVisualProperty(BasicVisualLexicon.EDGE_UNSELECTED_PAINT))));
		return text.toString();
	}

	private static String name(CyNetwork network, CyNode node) {
		return network.getRow(node).get(CyNetwork.NAME, String.class);
	}

	private static String colour(Paint paint) {
		return paint instanceof Color ? String.format("#%06x", ((Color) paint).getRGB() & 0xffffff) : String.valueOf(paint);
	}

	/** A WEST or EAST panel: a tab per registered component, hidden or docked. */
	public static class SidePanel extends JTabbedPane implements CytoPanel {
		private static final long serialVersionUID = 1L;
		private CytoPanelState state;

		SidePanel(CytoPanelState state) {
			setState(state);
		}

		public CytoPanelState getState() {
			return state;
		}

		/**
		 * Only HIDE changes anything in this stub: FLOAT is shown docked like DOCK, whereas
		 * Cytoscape opens a floating panel in its own window.
		 */
		public void setState(CytoPanelState state) {
			this.state = state;
			setVisible(state != CytoPanelState.HIDE);
			if (getParent() != null)
				getParent().validate();
		}

		public int indexOfComponent(Component component) {
			return super.indexOfComponent(component);
		}
	}
}
