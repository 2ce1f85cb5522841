package org.cytoscape.sample.internal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Constructing this opens the options window at once. That window is a separate JFrame, not this
 * dialog.
 */
public class JEPETTOOptionDialog extends JDialog{

	private static final long serialVersionUID = 1L;

	public JEPETTOOptionDialog(){
		// Creating the options frame
		JFrame optionsFrame = new JFrame("Advanced options (JEPETTO)");
		optionsFrame.setResizable(false);
		// Closing the frame disposes it, and slider moves not yet applied are lost. Only Apply and
		// Default write the stored thresholds.
		optionsFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		optionsFrame.setAlwaysOnTop(true);

		// Add parameters panel
		JPanel parametersPanel = createParamPanel();
		optionsFrame.getContentPane().add(parametersPanel, BorderLayout.CENTER);

		// Display the frame
		optionsFrame.pack();
		// Centred once packed, so the window's centre, not its corner, is at the screen's centre.
		optionsFrame.setLocationRelativeTo(null);
		optionsFrame.setVisible(true);
	}


	//Generate a panel to edit parameters
	private JPanel createParamPanel(){
		//Create a border
		TitledBorder criteriaBorder = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Path expansion criteria");
		criteriaBorder.setTitleJustification(TitledBorder.LEFT);

		//Create a panel
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(criteriaBorder);

		// Create a panel for the different options
		JPanel optionsPan = new JPanel(new GridLayout(3,2));

		//Create buttons (apply and default)
		JPanel updatePan = new JPanel();
		final JButton applyModif = new JButton("Apply");
		JButton defaultParam = new JButton("Default");
		// Apply stays disabled until a slider moves.
		applyModif.setEnabled(false);
		updatePan.add(defaultParam);
		updatePan.add(applyModif);
		panel.add(updatePan, BorderLayout.SOUTH);

		// Set values for association slider
		Hashtable<Integer, JLabel> associationValuesTable = new Hashtable<Integer, JLabel>(); 
		// Keys are slider positions, which are thresholds times 10. For example, 14 is shown as
		// 1.4.
		associationValuesTable.put( 10, new JLabel("1.0")); 
		associationValuesTable.put( 12, new JLabel("1.2")); 
		associationValuesTable.put( 14, new JLabel("1.4")); 
		associationValuesTable.put( 16, new JLabel("1.6"));

		// Create the association slider
		final JSlider associationSlider = new JSlider(JSlider.HORIZONTAL, 10, 16, (int) (CyActivator.associationValue*10));
		associationSlider.setLabelTable(associationValuesTable);
		associationSlider.setFont(new Font("Serif", Font.ITALIC, 7));
		associationSlider.setForeground(Color.black);
		// Ticks start at the minimum, so major ticks at 10, 12, 14 and 16 line up with the labels.
		associationSlider.setMajorTickSpacing(2);
		associationSlider.setMinorTickSpacing(1);
		associationSlider.setPaintTicks(true);
		associationSlider.setPaintLabels(true);

		// Create a label indicating the current value of the slider
		final JLabel associationLabel = new JLabel("<html><em>Association threshold:</em><b> " + associationSlider.getValue()/10.0 + "</b></html>");
		String text = "<html>A minimum ratio of interactions between the <b>candidate node</b><br />" + 
				"and the <b>pathway</b> vs interactions between the <b>candidate</b><br />" + 
				"and the <b>rest</b> of the network.</html>";
		associationLabel.setToolTipText(text);

		// Update the label when slider is changing and activate the "apply" button
		associationSlider.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent event){
				associationLabel.setText("<html><em>Association threshold:</em><b> " + associationSlider.getValue()/10.0 + "</b></html>");
				applyModif.setEnabled(true);
			}
		});

		optionsPan.add(associationLabel);
		optionsPan.add(associationSlider);

		// Set values for coverage slider 
		Hashtable<Integer, JLabel> coverageValuesTable = new Hashtable<Integer, JLabel>(); 
		coverageValuesTable.put( 1, new JLabel("0.1")); 
		coverageValuesTable.put( 3, new JLabel("0.3")); 
		coverageValuesTable.put( 5, new JLabel("0.5")); 
		coverageValuesTable.put( 7, new JLabel("0.7"));
		coverageValuesTable.put( 9, new JLabel("0.9")); 

		// Create the coverage slider
		final JSlider coverageSlider = new JSlider(JSlider.HORIZONTAL, 1, 10, (int) (CyActivator.coverageValue*10));
		coverageSlider.setLabelTable(coverageValuesTable);
		coverageSlider.setFont(new Font("Serif", Font.ITALIC, 7));
		coverageSlider.setForeground(Color.black);
		coverageSlider.setMajorTickSpacing(2);
		coverageSlider.setMinorTickSpacing(1);
		coverageSlider.setPaintTicks(true);
		coverageSlider.setPaintLabels(true);

		// Create a label indicating the current value of the slider
		final JLabel coverageLabel = new JLabel("<html><em>Coverage threshold:</em><b> " + coverageSlider.getValue()/10.0 + "</b></html>");
		text = "<html>A minimum ratio of <b>pathway members</b><br />" + 
				"connected to the <b>candidate node</b>.</html>";
		coverageLabel.setToolTipText(text);

		// Update the label when slider is changing and activate the "apply" button
		coverageSlider.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent event){
				coverageLabel.setText("<html><em>Coverage threshold:</em><b> " + coverageSlider.getValue()/10.0 + "</b></html>");
				applyModif.setEnabled(true);
			}
		});

		optionsPan.add(coverageLabel);
		optionsPan.add(coverageSlider);

		//Set values for triangle slider 
		Hashtable<Integer, JLabel> triangleValuesTable = new Hashtable<Integer, JLabel>(); 
		triangleValuesTable.put( 1, new JLabel("0.1")); 
		triangleValuesTable.put( 3, new JLabel("0.3")); 
		triangleValuesTable.put( 5, new JLabel("0.5")); 
		triangleValuesTable.put( 7, new JLabel("0.7"));
		triangleValuesTable.put( 9, new JLabel("0.9"));

		// Create the triangle slider
		final JSlider triangleSlider = new JSlider(JSlider.HORIZONTAL, 1, 10, (int) (CyActivator.triangleValue*10));
		triangleSlider.setLabelTable(triangleValuesTable);
		triangleSlider.setFont(new Font("Serif", Font.ITALIC, 7));
		triangleSlider.setForeground(Color.black);
		triangleSlider.setMajorTickSpacing(2);
		triangleSlider.setMinorTickSpacing(1);
		triangleSlider.setPaintTicks(true);
		triangleSlider.setPaintLabels(true);

		// Create a label indicating the current value of the slider
		final JLabel triangleLabel = new JLabel("<html><em>Triangle threshold:</em><b> " + triangleSlider.getValue()/10.0 + "</b></html>");
		text = "<html>A minimum ratio of <b>triangles</b> between the <b>candidate node</b>,<br />" + 
				"a member of the <b>pathway</b> and <b>another node</b> connected to the pathway<br />" + 
				"vs all such possible triangles.</html>";
		triangleLabel.setToolTipText(text);
		triangleSlider.setToolTipText("Corresponds to topological triangles connecting a candidate to pathway nodes compared to the total number of possible triangles");

		// Update the label when slider is changing and activate the "apply" button
		triangleSlider.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent event){
				triangleLabel.setText("<html><em>Triangle threshold:</em><b> " + triangleSlider.getValue()/10.0 + "</b></html>");
				applyModif.setEnabled(true);
			}
		});

		optionsPan.add(triangleLabel);
		optionsPan.add(triangleSlider);

		// Add panel of options to the global panel
		panel.add(optionsPan, BorderLayout.CENTER);

		// Action for "apply" button
		applyModif.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						// The slider positions are divided by 10 to get the stored thresholds. For
						// example, position 3 becomes 0.3.
						CyActivator.associationValue = associationSlider.getValue()/10.0;
						CyActivator.coverageValue = coverageSlider.getValue()/10.0;
						CyActivator.triangleValue = triangleSlider.getValue()/10.0;
						applyModif.setEnabled(false);
					}
				}
				);

		// Action for "default" button
		defaultParam.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						// Defaults are stored at once, without Apply. The sliders then move to
						// positions 10, 3 and 1.
						CyActivator.associationValue = 1.0;
						CyActivator.coverageValue = 0.3;
						CyActivator.triangleValue = 0.1;
						associationSlider.setValue((int) (CyActivator.associationValue*10));
						coverageSlider.setValue((int) (CyActivator.coverageValue*10));
						triangleSlider.setValue((int) (CyActivator.triangleValue*10));
					}
				}
				);
		return panel;
	}
}
