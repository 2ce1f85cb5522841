/*
 * Builds a Swing tab where the user picks a geneset and sets three thresholds for a path expansion
 * run. Both constructors record the database name and load the genesets for it from a bundled
 * tab-separated resource into pathwaysMap and pathwayBox. Only the tabbed-pane constructor adds
 * the "Expansion" tab, and only for a database in dbList. Each slider writes its position divided
 * by ten into a static field of CyActivator as it moves. The button passes the chosen geneset's
 * "(id)" string to a new JEPETTOPathExpandMethods together with the shared tabbed pane and
 * database name.
 */
package org.cytoscape.sample.internal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Path expansion panel: the geneset choice, the threshold sliders and the
 * button that starts the computation.
 */
public class JEPETTOPathExpandPanel{

	private JTabbedPane resultsPanel;
	/**
	 * Filled once by the static block below; membership decides whether genesets are loaded and
	 * the tab is shown, so names must match the first column of the resource exactly.
	 */
	private static ArrayList<String> dbList = new ArrayList<String>();
	/**
	 * Items are display names in resource order; each one is a key of pathwaysMap.
	 */
	private JComboBox<String> pathwayBox = new JComboBox<String>();
	private String currentDb;
	//keys are the name of pathways displayed in the menus and values are the names in the database
	protected HashMap <String, String> pathwaysMap = new HashMap<String, String> ();
	
	static {
		dbList.add("KEGG");
		dbList.add("BioCarta");
		dbList.add("GO Biological Process");
    	dbList.add("InterPro");
    	dbList.add("GO Molecular Function");
    	dbList.add("GO Cellular Component");
	}
	
	//constructor without a results panel: only loads the pathways
	public JEPETTOPathExpandPanel (String database) {

		this.currentDb = database;
		// resultsPanel stays null here, so this instance only serves its loaded pathwaysMap and
		// pathwayBox.
		checkPathwaysToDisplay ();
	}

	//constructor used when calling the tab with options (define thresholds); the tab is added
	//only for a database with path expansion
	public JEPETTOPathExpandPanel (JTabbedPane tabbedPan, String database) {
		this.resultsPanel = tabbedPan;
		this.currentDb = database;
		checkPathwaysToDisplay ();
		// The box is filled before the tab is built, so it already holds its items when it is
		// placed.
		if (dbList.contains(currentDb))
			displayPathExpandPanel ();
	}

	/**
	 * For a database with path expansion, fills pathwaysMap and the geneset box from the list
	 * bundled with the app. Each line of that list is "database, geneset id, geneset name",
	 * tab-separated; the id is stored in the "(id)" form of the enrichment ranking.
	 */
	private void checkPathwaysToDisplay () {
		// Any other database leaves both pathwaysMap and pathwayBox empty.
		if (!dbList.contains(currentDb))
			return;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getClass().getClassLoader().getResourceAsStream("JEPETTO_pathexpand_genesets.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Example: the line "KEGG<tab>X1<tab>Cell cycle" with currentDb "KEGG" maps "Cell
				// cycle" to "(X1)".
				String[] geneset = line.split("\t");
				if (geneset[0].equals(currentDb)) {
					// A repeated display name overwrites the earlier id in the map, but the box
					// still gets a second entry.
					pathwaysMap.put(geneset[2], "(" + geneset[1] + ")");
					pathwayBox.addItem(geneset[2]);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void displayPathExpandPanel () {

		//general container for the panel
		JPanel panel = new JPanel(new BorderLayout(2,4));
		resultsPanel.add("Expansion", panel);
		//get options
		displayOptions(panel);
	}

	private void displayOptions (JPanel panel) {

		// Preferred width is one third of the screen width, for example 640 on a 1920-pixel
		// screen; height 0 leaves the height to the layout.
		panel.setPreferredSize(new Dimension((int) Math.floor((Toolkit.getDefaultToolkit().getScreenSize()).getWidth()/3), 0));
		JPanel pathExpandPanel = new JPanel(new BorderLayout());
		panel.add(pathExpandPanel, BorderLayout.NORTH);

		//add pathways combobox
		JPanel genesetPanel = new JPanel(new BorderLayout());
		pathExpandPanel.add(genesetPanel, BorderLayout.NORTH);
		JLabel genesetLabel = new JLabel("<html><b>Choose a geneset model:</b></html>");
		genesetPanel.add(genesetLabel, BorderLayout.NORTH);
		genesetPanel.add(pathwayBox, BorderLayout.SOUTH);

		//define thresholds
		JPanel optionsPanel = new JPanel(new GridLayout (3,2));
		pathExpandPanel.add(optionsPanel, BorderLayout.SOUTH);
		//association slider
		Hashtable associationValuesTable = new Hashtable ();
		associationValuesTable.put(10, new JLabel("1.0"));
		associationValuesTable.put(12, new JLabel("1.2"));
		associationValuesTable.put(14, new JLabel("1.4"));		
		associationValuesTable.put(16, new JLabel("1.6"));
		// The slider works in tenths: positions 10 to 16 stand for 1.0 to 1.6. The start position
		// truncates associationValue*10, so 1.25 starts at 12. The value must fall in 1.0 to 1.6,
		// or JSlider rejects it.
		final JSlider associationSlider = new JSlider(JSlider.HORIZONTAL, 10, 16, (int)(CyActivator.associationValue*10));
		associationSlider.setLabelTable(associationValuesTable);
		associationSlider.setFont(new Font ("Serif", Font.ITALIC, 7));
		associationSlider.setForeground(Color.black);
		associationSlider.setMajorTickSpacing(2);
		associationSlider.setMinorTickSpacing(1);
		associationSlider.setPaintTicks(true);
		associationSlider.setPaintLabels(true);
		// The label is built from the slider position rather than the field, so it shows the
		// truncated value.
		final JLabel associationLabel = new JLabel("<html><em>Association threshold:</em><b> " + associationSlider.getValue()/10.0 + "</b></html>");
		optionsPanel.add(associationLabel);
		optionsPanel.add(associationSlider);
		associationSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) 
			{
				associationLabel.setText("<html><em>Association threshold:</em><b> " + associationSlider.getValue()/10.0 + "</b></html>");
				// This runs on every change, including while dragging, so the static field tracks
				// the slider live.
				CyActivator.associationValue = associationSlider.getValue()/10.0;
			}
		});
		//coverage slider
		Hashtable coverageValuesTable = new Hashtable ();
		coverageValuesTable.put(1, new JLabel("0.1"));
		coverageValuesTable.put(3, new JLabel("0.3"));
		coverageValuesTable.put(5, new JLabel("0.5"));
		coverageValuesTable.put(7, new JLabel("0.7"));
		coverageValuesTable.put(9, new JLabel("0.9"));
		// Positions 1 to 10 stand for 0.1 to 1.0; only the odd positions have labels, so 1.0 gets
		// a tick but no text.
		final JSlider coverageSlider = new JSlider(JSlider.HORIZONTAL, 1, 10, (int)(CyActivator.coverageValue*10));
		coverageSlider.setLabelTable(coverageValuesTable);
		coverageSlider.setFont(new Font ("Serif", Font.ITALIC, 7));
		coverageSlider.setForeground(Color.black);
		coverageSlider.setMajorTickSpacing(2);
		coverageSlider.setMinorTickSpacing(1);
		coverageSlider.setPaintTicks(true);
		coverageSlider.setPaintLabels(true);
		final JLabel coverageLabel = new JLabel("<html><em>Coverage threshold:</em><b> " + coverageSlider.getValue()/10.0 + "</b></html>");
		optionsPanel.add(coverageLabel);
		optionsPanel.add(coverageSlider);
		coverageSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) 
			{
				coverageLabel.setText("<html><em>Coverage threshold:</em><b> " + coverageSlider.getValue()/10.0 + "</b></html>");
				// Writing position/10.0 turns position 4 into coverageValue 0.4.
				CyActivator.coverageValue = coverageSlider.getValue()/10.0;
			}
		});
		//triangle slider
		Hashtable triangleValuesTable = new Hashtable ();
		triangleValuesTable.put(1, new JLabel("0.1"));
		triangleValuesTable.put(3, new JLabel("0.3"));
		triangleValuesTable.put(5, new JLabel("0.5"));
		triangleValuesTable.put(7, new JLabel("0.7"));
		triangleValuesTable.put(9, new JLabel("0.9"));
		// Same tenths scale and range as the coverage slider, starting from the truncated
		// triangleValue*10.
		final JSlider triangleSlider = new JSlider(JSlider.HORIZONTAL, 1, 10, (int)(CyActivator.triangleValue*10));
		triangleSlider.setLabelTable(triangleValuesTable);
		triangleSlider.setFont(new Font ("Serif", Font.ITALIC, 7));
		triangleSlider.setForeground(Color.black);
		triangleSlider.setMajorTickSpacing(2);
		triangleSlider.setMinorTickSpacing(1);
		triangleSlider.setPaintTicks(true);
		triangleSlider.setPaintLabels(true);
		final JLabel triangleLabel = new JLabel("<html><em>Triangle threshold:</em><b> " + triangleSlider.getValue()/10.0 + "</b></html>");
		optionsPanel.add(triangleLabel);
		optionsPanel.add(triangleSlider);
		triangleSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) 
			{
				triangleLabel.setText("<html><em>Triangle threshold:</em><b> " + triangleSlider.getValue()/10.0 + "</b></html>");
				CyActivator.triangleValue = triangleSlider.getValue()/10.0;
			}
		});		

		//compute extensions button
        JButton startPathExpandAnalysisButton = new JButton("Compute extensions");
        panel.add(startPathExpandAnalysisButton, BorderLayout.SOUTH);
        
        // The geneset is read when the button is clicked, not when the tab is built, so the
        // current box selection is the one used.
        startPathExpandAnalysisButton.addActionListener(new ActionListener(){
		
			public void actionPerformed(ActionEvent e){
				
				// The map lookup turns the selected display name into its "(id)" string; with an
				// empty box the selection is null and the lookup yields null. The same string is
				// passed as the third and fifth arguments, and the new object is not kept.
				new JEPETTOPathExpandMethods(resultsPanel, currentDb, pathwaysMap.get(pathwayBox.getSelectedItem()), false, pathwaysMap.get(pathwayBox.getSelectedItem()));
			}
		});
	}

}
