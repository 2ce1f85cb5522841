package org.cytoscape.sample.internal;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The form of the topological analysis (WEST panel): identifier format and gene/protein set.
 */
public class JEPETTOTopoGSAPanel extends JPanel implements ActionListener {

    private static final long serialVersionUID = -1739315486512408127L;
    private JPanel mainPanel;
    /**
     * As in the enrichment form, these components are static, so every instance of this panel
     * shares the same widgets and selections.
     */
    private static JComboBox<String> idFormatBox = new JComboBox<>();
    private static JTextArea idArea = new JTextArea();
    private static JButton importNodesButton = new JButton("Import network");

    public JEPETTOTopoGSAPanel(JPanel mainPanel) {
	this.mainPanel = mainPanel;
	// The host panel is cleared so this form replaces whatever was shown before.
	this.mainPanel.removeAll();
	setGeneralLayout();
    }

    /**
     * This method sets the general layout of the topology form
     */
    private void setGeneralLayout() {
	mainPanel.setVisible(true);
	mainPanel.setLayout(new BorderLayout(2, 6));
	JPanel northPanel = new JPanel();
	JPanel centerPanel = new JPanel();
	JPanel southPanel = new JPanel();
	mainPanel.add(northPanel, BorderLayout.NORTH);
	mainPanel.add(centerPanel, BorderLayout.CENTER);
	mainPanel.add(southPanel, BorderLayout.SOUTH);
	setNorthPanel(northPanel);
	setCenterPanel(centerPanel);
	setSouthPanel(southPanel);
    }

    private void setNorthPanel(JPanel panel) {
	panel.setLayout(new GridLayout(1, 2, 2, 4));
	JLabel idFormatLabel = new JLabel("<html><b>Identifier format:</b></html>");
	panel.add(idFormatLabel);
	// The identifier formats are those of the enrichment form.
	idFormatBox.removeAllItems();
	panel.add(JEPETTOEnrichNetPanel.setIdFormat(idFormatBox));
    }

    private void setCenterPanel(JPanel panel) {
	panel.setLayout(new BorderLayout(2, 4));
	JLabel geneSetLabel = new JLabel("<html><b>Gene/protein set: (1 per line)</b></html>");
	panel.add(geneSetLabel, BorderLayout.NORTH);
	JScrollPane geneSetScroll = new JScrollPane(idArea);
	panel.add(geneSetScroll, BorderLayout.CENTER);
	panel.add(importNodesButton, BorderLayout.SOUTH);
	// The static widget outlives each panel: the listener of the panel built before is replaced,
	// so an event is handled once, not once per panel ever built.
	for (ActionListener listener : importNodesButton.getActionListeners())
	    if (listener instanceof JEPETTOTopoGSAPanel)
		importNodesButton.removeActionListener(listener);
	importNodesButton.addActionListener(this);
    }

    private void setSouthPanel(JPanel panel) {
	JButton startButt = new JButton("Start analysis");
	panel.add(startButt);
	startButt.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		// Text of whitespace or blank lines only is rejected like empty text, as in the
		// enrichment form.
		if (idArea.getText().trim().isEmpty()) {
		    JOptionPane.showMessageDialog(mainPanel, "You did not input any gene / protein"
			    + System.getProperty("line.separator") + "set to analyse! Please enter one "
			    + System.getProperty("line.separator") + "biological identifier per line"
			    + System.getProperty("line.separator") + "in the gene / protein set area.",
			    "Empty gene / protein set!", JOptionPane.WARNING_MESSAGE);
		} else {
		    // Creating this object starts the analysis with the current selections.
		    new JEPETTOTopoGSAMethods(mainPanel, (String) idFormatBox.getSelectedItem(), idArea.getText());
		}
	    }
	});
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	// The import fills idArea with identifiers taken from a Cytoscape network.
	if (e.getSource() == importNodesButton) {
	    new JEPETTOImportCytoscapeNetwork(idArea);
	}
    }
}
