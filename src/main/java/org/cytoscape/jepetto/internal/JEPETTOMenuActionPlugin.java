/*
 * Menu action whose behaviour is chosen by its label: the two analysis entries reveal the west
 * CytoPanel, select the server panel in it and then click the matching static radio button, while
 * the other labels open the about dialog, the tutorial page in the system browser, or the help
 * viewer. Labels that match none of the branches do nothing.
 */
package org.cytoscape.jepetto.internal;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;

import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.application.swing.CytoPanelState;

public class JEPETTOMenuActionPlugin extends AbstractCyAction {

	private static final long serialVersionUID = 8292806967891823933L;
	private final CySwingApplication desktopApp;
	private final CytoPanel cytoPanelWest;
	private final JEPETTOServerPanel myCytoPanel;
	private String serverName;

	public JEPETTOMenuActionPlugin(CySwingApplication desktopApp, JEPETTOServerPanel myCytoPanel, String name) {
		super(name);

		this.name = name;
		setPreferredMenu("Apps.JEPETTO");
		setMenuGravity(2.0f);

		this.desktopApp = desktopApp;
		this.cytoPanelWest = this.desktopApp.getCytoPanel(CytoPanelName.WEST);
		this.myCytoPanel = myCytoPanel;
	}

	public void actionPerformed(ActionEvent event) {

		/*
		 * How to act (what to show) depending on label in menu
		 */

		if (name == "Topological analysis") {
			// The panel is shown and selected first, so the radio click takes effect where the
			// user can see it.
			selectInputPanel();
			JEPETTOServerPanel.topologyRadio.doClick();
		} else if (name == "Enrichment analysis") {
			selectInputPanel();
			JEPETTOServerPanel.enrichmentRadio.doClick();
		} else if (name == "About") {
			new JEPETTOAboutDialog();
		}
		/*
		 * Web link
		 */
		else if (name == "Online tutorial") {
			// Any failure to open the browser is printed and otherwise ignored.
			try {
				Desktop.getDesktop().browse(new URL("http://apps.cytoscape.org/apps/jepetto").toURI());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		/*
		 * Help
		 */
		else if (name == "Help") {
			HelpBroker helpBroker = CyActivator.helpBroker.getHelpBroker();
			// The help viewer opens on the "index" entry.
			helpBroker.setCurrentID("index");
			CSH.DisplayHelpFromSource action = new CSH.DisplayHelpFromSource(helpBroker);
			action.actionPerformed(event);
		}

	}

	public void selectInputPanel() {

		// If the state of the cytoPanelWest is HIDE, show it
		if (cytoPanelWest.getState() == CytoPanelState.HIDE) {
			cytoPanelWest.setState(CytoPanelState.DOCK);
		}

		// Select my panel
		int index = cytoPanelWest.indexOfComponent(myCytoPanel);
		// If the panel is not in the west CytoPanel, the current selection is left unchanged.
		if (index == -1) {
			return;
		}
		cytoPanelWest.setSelectedIndex(index);
	}
}
