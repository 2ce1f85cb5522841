/*
 * Opens a window of three sliders for the association, coverage and triangle thresholds held as
 * static fields in CyActivator. Each slider works in tenths: it starts at the stored value times
 * ten, and its label shows the position divided by ten. Moving a slider only updates its label and
 * enables Apply. Apply writes all three positions back at once, while Default stores the defaults
 * straight away and then moves the sliders to them.
 */
package org.cytoscape.sample.internal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OptionDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	
	public OptionDialog() {
		// The window shown is this separate frame, which is disposed on close and kept above other
		// windows.
		JFrame optionsFrame=new JFrame("Options (Jepetto)");
		optionsFrame.setResizable(false);
		optionsFrame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		optionsFrame.setAlwaysOnTop(true);
		
		JPanel parametersPanel= createParamPanel();
		
		optionsFrame.getContentPane().add(parametersPanel, BorderLayout.CENTER);
		optionsFrame.pack();
		optionsFrame.setLocationRelativeTo(null); //center the window on the screen
		optionsFrame.setVisible(true);
	}
	
	private JPanel createParamPanel() {
		JPanel panel =new JPanel(new BorderLayout());
		
		// Holds three rows of label plus slider, filled in the order they are added below.
		JPanel optionsPan=new JPanel(new GridLayout(3,2));
		JPanel updatePan=new JPanel();
		
		JButton applyModif=new JButton("Apply");
		JButton defaultParam=new JButton("Default");
		// Apply starts disabled and is enabled by any slider change, so it becomes clickable only
		// after an edit.
		applyModif.setEnabled(false);
		
		updatePan.add(defaultParam);
		updatePan.add(applyModif);
		
		panel.add(updatePan, BorderLayout.SOUTH);
		
		//association value
		Hashtable associationValuesTable = new Hashtable();
		associationValuesTable.put(10, new JLabel("1.0"));
		associationValuesTable.put(12, new JLabel("1.2"));
		associationValuesTable.put(14, new JLabel("1.4"));
		associationValuesTable.put(16, new JLabel("1.6"));
		
		// The range 10 to 16 stands for 1.0 to 1.6. JSlider rejects a starting value outside its
		// range, so associationValue must lie in it when the window opens. The cast truncates,
		// e.g. 1.25 starts at 12.
		final JSlider associationSlider = new JSlider(JSlider.HORIZONTAL, 10, 16, (int) (CyActivator.associationValue*10)); 
		associationSlider.setLabelTable(associationValuesTable);
		associationSlider.setFont(new Font("Serif", Font.ITALIC, 7));
		associationSlider.setForeground(Color.black);
		
		//Turn on labels at major tick marks.
		associationSlider.setMajorTickSpacing(2);
		// Major ticks every 2 from the minimum fall on 10, 12, 14 and 16, the labelled positions.
		associationSlider.setMinorTickSpacing(1);
		associationSlider.setPaintTicks(true);
		
		associationSlider.setPaintLabels(true);
		
		// Dividing by 10.0 keeps the fraction, so position 14 shows as 1.4.
		final JLabel associationLabel = new JLabel("<html><em>Association threshold:</em><b> "+ associationSlider.getValue()/10.0 +"</b></html>");
		optionsPan.add(associationLabel);
		optionsPan.add(associationSlider);

		associationSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				//Handle slider value changes 
				associationLabel.setText("<html><em>Association threshold:</em><b> "+ associationSlider.getValue()/10.0+"</b></html>");
				applyModif.setEnabled(true);
			}
		});
		
		//coverage value
		Hashtable coverageValuesTable = new Hashtable();
		coverageValuesTable.put(1, new JLabel("0.1"));
		coverageValuesTable.put(3, new JLabel("0.3"));
		coverageValuesTable.put(5, new JLabel("0.5"));
		coverageValuesTable.put(7, new JLabel("0.7"));
		coverageValuesTable.put(9, new JLabel("0.9"));
		// The range 1 to 10 stands for 0.1 to 1.0, so coverageValue must lie in it when the window
		// opens.
		final JSlider coverageSlider = new JSlider(JSlider.HORIZONTAL, 1, 10, (int) (CyActivator.coverageValue*10)); 
		coverageSlider.setLabelTable(coverageValuesTable);
		coverageSlider.setFont(new Font("Serif", Font.ITALIC, 7));
		coverageSlider.setForeground(Color.black);
		
		//Turn on labels at major tick marks.
		coverageSlider.setMajorTickSpacing(2);
		// Counting from the minimum of 1, major ticks at 1, 3, 5, 7 and 9 line up with the labels.
		coverageSlider.setMinorTickSpacing(1);
		coverageSlider.setPaintTicks(true);
		
		coverageSlider.setPaintLabels(true);
		
		final JLabel coverageLabel = new JLabel("<html><em>Coverage threshold:</em><b> "+ coverageSlider.getValue()/10.0 +"</b></html>");
		optionsPan.add(coverageLabel);
		optionsPan.add(coverageSlider);

		coverageSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				//Handle slider value changes 
				coverageLabel.setText("<html><em>Coverage threshold:</em><b> "+ coverageSlider.getValue()/10.0+"</b></html>");
				applyModif.setEnabled(true);
			}
		});
		
		//triangle value
		Hashtable triangleValuesTable = new Hashtable();
		triangleValuesTable.put(1, new JLabel("0.1"));
		triangleValuesTable.put(3, new JLabel("0.3"));
		triangleValuesTable.put(5, new JLabel("0.5"));
		triangleValuesTable.put(7, new JLabel("0.7"));
		triangleValuesTable.put(9, new JLabel("0.9"));
		
		// The same tenths scale and range rule as coverage apply here to triangleValue.
		final JSlider triangleSlider = new JSlider(JSlider.HORIZONTAL, 1, 10, (int) (CyActivator.triangleValue*10)); 
		triangleSlider.setLabelTable(triangleValuesTable);
		triangleSlider.setFont(new Font("Serif", Font.ITALIC, 7));
		triangleSlider.setForeground(Color.black);
		
		//Turn on labels at major tick marks.
		triangleSlider.setMajorTickSpacing(2);
		triangleSlider.setMinorTickSpacing(1);
		triangleSlider.setPaintTicks(true);
		
		triangleSlider.setPaintLabels(true);
		
		final JLabel triangleLabel = new JLabel("<html><em>Triangle threshold:</em><b> "+ triangleSlider.getValue()/10.0 +"</b></html>");
		optionsPan.add(triangleLabel);
		optionsPan.add(triangleSlider);

		triangleSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				//Handle slider value changes 
				triangleLabel.setText("<html><em>Triangle threshold:</em><b> "+ triangleSlider.getValue()/10.0+"</b></html>");
				applyModif.setEnabled(true);
			}
		});
		panel.add(optionsPan, BorderLayout.CENTER);
		
		applyModif.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// All three thresholds are stored together, so slider changes take effect only
				// here. Apply is then disabled until the next change.
				CyActivator.associationValue=associationSlider.getValue()/10.0;
				CyActivator.coverageValue=coverageSlider.getValue()/10.0;
				CyActivator.triangleValue=triangleSlider.getValue()/10.0;
				applyModif.setEnabled(false);
			}
		});
		
		defaultParam.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The defaults are stored at once, without Apply. Moving the sliders fires their
				// listeners whenever a position actually changes, which refreshes the labels and
				// enables Apply.
				CyActivator.associationValue=1.0;
				CyActivator.coverageValue=0.3;
				CyActivator.triangleValue=0.1;
				// With these defaults the slider positions become 10, 3 and 1.
				associationSlider.setValue((int) (CyActivator.associationValue*10));
				coverageSlider.setValue((int) (CyActivator.coverageValue*10));
				triangleSlider.setValue((int) (CyActivator.triangleValue*10));
			}
		});
		
		return panel;
	}

}
