package org.cytoscape.sample.internal;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.application.swing.CytoPanelState;

/**
 * 
 * Class that creates the CytoPanelComponent for the output of results (EAST panel). 
 * 	This class is needed to display the results in a Cytoscape CytoPanelComponent.
 *
 */
public class JEPETTOResultsPanel extends JPanel implements CytoPanelComponent {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 8744772968653659654L;

	/**
	 * Get the desktop object from the parent plugin class
	 */
	protected CySwingApplication desktopApp;
	
	/**
	 * Get the EAST panel from the parent plugin class
	 */
	protected CytoPanel cytoPanelEast;
	
	/**
	 * JTabbedPane of results
	 */
	protected static JTabbedPane resultsTabbedPanel;
	
	/**
	 * Main panel
	 */
	protected static JPanel main;
	
	/**
	 * Constructor
	 * @param desktopApp CySwingApplication Object of Cytoscape
	 */
	public JEPETTOResultsPanel(CySwingApplication desktopApp) {
		this.desktopApp = desktopApp;

		//get the control panel service - for results output
		this.cytoPanelEast = this.desktopApp.getCytoPanel(getCytoPanelName());

		setVisible(true);
		setLayout(new BorderLayout());

		// The tab pane is static, so the last JEPETTOResultsPanel constructed supplies the pane that
		// other classes use, for example as a dialog parent.
		resultsTabbedPanel = new JTabbedPane();

		add(resultsTabbedPanel, BorderLayout.CENTER);

	}

	/**
	 * Method for getting and showing the results panel from other classes
	 */
	public static void getPanel(){
		// The panel is docked first so it is visible before a tab is selected.
		CyActivator.myResPanel.cytoPanelEast.setState(CytoPanelState.DOCK);

		// Select my results panel
		int index = CyActivator.myResPanel.cytoPanelEast.indexOfComponent(CyActivator.myResPanel);
		// -1 means the results panel is not in the EAST panel. Nothing is selected then.
		if (index == -1) {
			return;
		}
		CyActivator.myResPanel.cytoPanelEast.setSelectedIndex(index);
	}

	public Component getComponent() {
		return this;
	}

	public CytoPanelName getCytoPanelName() {
		return CytoPanelName.EAST;
	}

	public String getTitle() {
		return "Results - JEPETTO";
	}

	public Icon getIcon() {
		return null; //this component has no icon
	}
	
}
