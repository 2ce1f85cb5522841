package org.cytoscape.sample.internal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;

/**
 * 
 * Class that creates the CytoPanelComponent for choosing the method (WEST panel). 
 * 	This panel is needed to display the methods of analysis with a Cytoscape CytoPanelComponent.
 *	This plugin currently uses TopoGSA and EnrichNet as possible methods.
 *	
 */
public class JEPETTOServerPanel extends JPanel implements CytoPanelComponent, ActionListener {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 8292806967891823933L;
	 
	/**
	 * Panel for choosing the method
	 */
	private JPanel pN = new JPanel();
	/**
	 * Panel for center
	 */
	protected JPanel pC = new JPanel();
	/**
	 * Panel for bottom
	 */
	private JPanel pS = new JPanel();
	
	/**
	 * TitledBorder for choosing the method
	 */
	private static TitledBorder chooseMethod;

	/**
	 * Button to select TopoGSA
	 */
	protected static final JRadioButton topogsaRadio = new JRadioButton("Topology");
	/**
	 * Button to select EnrichNet
	 */
	protected static final JRadioButton enrichnetRadio = new JRadioButton("Enrichment");

	/**
	 * Constructor
	 */
	public JEPETTOServerPanel() {
	    	
		setVisible(true);
		
		setLayout(new BorderLayout(2, 16));
		
		// The preferred width is a quarter of the screen width. A height of 0 leaves the height to
		// the layout.
		setPreferredSize(new Dimension((int) Math.floor(Toolkit.getDefaultToolkit().getScreenSize().getWidth()/4), 0));

		add(pN, BorderLayout.NORTH);
		add(pC, BorderLayout.CENTER);
		add(pS, BorderLayout.SOUTH);

		chooseMethod = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Please choose a method of analysis:");
		chooseMethod.setTitleJustification(TitledBorder.CENTER);
		pN.setBorder(chooseMethod);
		pN.setLayout(new GridLayout(1, 2));
		pN.add(enrichnetRadio);
		pN.add(topogsaRadio);
		// The group makes the two buttons mutually exclusive. The buttons are static, so every
		// JEPETTOServerPanel shares them, and each constructor adds another listener to them.
		ButtonGroup bg = new ButtonGroup();
		bg.add(JEPETTOServerPanel.enrichnetRadio); 
		bg.add(JEPETTOServerPanel.topogsaRadio); 
		topogsaRadio.addActionListener(this);
		enrichnetRadio.addActionListener(this);
	}

	public Component getComponent() {
		return this;
	}

	public CytoPanelName getCytoPanelName() {
		return CytoPanelName.WEST;
	}

	public String getTitle() {
		return "Jepetto";
	}

	public Icon getIcon() {
		return null; //this component has no icon
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Clicking an already selected radio button still fires an action event, so the panel for
		// that method is built again into pC.
		if (e.getSource() == topogsaRadio){
		    new JEPETTOTopoGSAPanel(pC);
		} else if (e.getSource() == enrichnetRadio){
		    new JEPETTOEnrichNetPanel(pC);
		}
		
	}

}
