/*
 * Builds an enrichment analysis form inside a host panel given by the caller. The form has a
 * network choice, an identifier format, a tissue-specificity flag, a gene list area, an import
 * button, an annotation database box and a start button. The widgets are static, so every instance
 * shares them. Each construction empties the host and the combo boxes, refills them, and moves the
 * action listener to the newest instance. The network box's listener keeps chosenNetwork in step
 * with the selection, and for uploads it runs a file chooser and a format check. Start passes the
 * collected values to JEPETTOEnrichNetMethods unless the gene list is blank.
 */
package org.cytoscape.sample.internal;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class JEPETTOEnrichNetPanel extends JPanel implements ActionListener {

    private static final long serialVersionUID = 2643933736861486942L;
    private JPanel mainPanel;
    private static JComboBox<String> molecularNetworkBox = new JComboBox<>();
    /**
     * Holds either a display name from the network box or the absolute path of an uploaded file,
     * and is what Start reports. Being static, it survives the building of a new panel.
     */
    private static String chosenNetwork = "Default (STRING)";
    private static JComboBox<String> idFormatBox = new JComboBox<>();
    private static JCheckBox isTissueSpecific = new JCheckBox();
    private static JTextArea idArea = new JTextArea();
    private static JEPETTOComboBox annotationDbBox = new JEPETTOComboBox();
    private static JButton importNodesButton = new JButton("Import network");

    /**
     * The widgets go into the supplied host panel, not into this JPanel itself. Clearing the host
     * first stops a rebuilt form from stacking on an earlier one.
     */
    public JEPETTOEnrichNetPanel(JPanel mainPanel) {
	this.mainPanel = mainPanel;
	this.mainPanel.removeAll();
	setGeneralLayout();
    }

    /**
     * This method sets the general layout of the JEPETTO tab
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
	// Three rows of label and widget pairs: network, identifier format and tissue-specificity, in
	// the order they are added below.
	panel.setLayout(new GridLayout(3, 2, 2, 4));
	JLabel molecularNetworkLabel = new JLabel("<html><b>Molecular network:</b></html>");
	panel.add(molecularNetworkLabel);
	// The static box still holds the items from any earlier build, so it is emptied before
	// refilling to avoid duplicate entries.
	molecularNetworkBox.removeAllItems();
	// The helper fills and returns the static molecularNetworkBox itself, which is the same object
	// passed in here.
	panel.add(setMolecularNetworks(molecularNetworkBox));
	// The static widget outlives each panel: the listener of the panel built before is replaced,
	// so an event is handled once, not once per panel ever built.
	for (ActionListener listener : molecularNetworkBox.getActionListeners())
	    if (listener instanceof JEPETTOEnrichNetPanel)
		molecularNetworkBox.removeActionListener(listener);
	molecularNetworkBox.addActionListener(this);
	JLabel idFormatLabel = new JLabel("<html><b>Identifier format:</b></html>");
	panel.add(idFormatLabel);
	idFormatBox.removeAllItems();
	panel.add(setIdFormat(idFormatBox));
	JLabel isTissueSpecificLabel = new JLabel("<html><b>Tissue-specificity:</b></html>");
	panel.add(isTissueSpecificLabel);
	String isTissueSpecificText = "<html><it>activate (longer time)</it></html>";
	isTissueSpecific.setText(isTissueSpecificText);
	panel.add(isTissueSpecific);
    }

    private void setCenterPanel(JPanel panel) {
	panel.setLayout(new BorderLayout(2, 4));
	JLabel geneSetLabel = new JLabel("<html><b>Gene/protein set: (1 per line)</b></html>");
	panel.add(geneSetLabel, BorderLayout.NORTH);
	// The scroll pane wraps the shared static area, so text typed into it stays there when the
	// form is rebuilt.
	JScrollPane geneSetScroll = new JScrollPane(idArea);
	panel.add(geneSetScroll, BorderLayout.CENTER);
	JPanel importPanel = new JPanel(new BorderLayout());
	panel.add(importPanel, BorderLayout.SOUTH);
	importPanel.add(importNodesButton, BorderLayout.NORTH);
	// The static widget outlives each panel: the listener of the panel built before is replaced,
	// so an event is handled once, not once per panel ever built.
	for (ActionListener listener : importNodesButton.getActionListeners())
	    if (listener instanceof JEPETTOEnrichNetPanel)
		importNodesButton.removeActionListener(listener);
	importNodesButton.addActionListener(this);
	JPanel annotationDbPanel = new JPanel();
	importPanel.add(annotationDbPanel, BorderLayout.SOUTH);
	setAnnotationDbPanel(annotationDbPanel);
    }

    private void setAnnotationDbPanel(JPanel panel) {
	panel.setLayout(new GridLayout(1, 2, 2, 2));
	JLabel annotationDbLabel = new JLabel("<html><b>Annotation database:</b></html>");
	panel.add(annotationDbLabel);
	// Emptied for the same reason as the network box, since the static instance keeps its old
	// entries.
	annotationDbBox.removeAllItems();
	panel.add(setAnnotationDbBox(annotationDbBox));
	// Index 0 is the first heading entry, so index 1 selects KEGG as the starting database.
	annotationDbBox.setSelectedIndex(1);
    }

    private static JEPETTOComboBox setAnnotationDbBox(JEPETTOComboBox box) {
	// Entries added with true are the italic group headings; the plain entries under each heading
	// are the databases that can be chosen.
	box.addItem("<html><i>- Pathways / Processes -</i></html>", true);
	box.addItem("KEGG");
	box.addItem("BioCarta");
	box.addItem("GO Biological Process");
	box.addItem("Wiki Pathways");
	box.addItem("Reactome");
	box.addItem("NCI Pathway Interaction");
	box.addItem("<html><i>- Molecular functions -</i></html>", true);
	box.addItem("InterPro");
	box.addItem("GO Molecular Function");
	box.addItem("<html><i>- Subcellular localization -</i></html>", true);
	box.addItem("GO Cellular Component");
	box.addItem("<html><i>- Complexes -</i></html>", true);
	box.addItem("CORUM complexes");
	return box;
    }

    private void setSouthPanel(JPanel panel) {
	JButton startButt = new JButton("Start analysis");
	panel.add(startButt);
	startButt.addActionListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		// Echoes the submitted values to standard output before the blank check, so they are
		// printed even when the set is rejected.
		System.out.println(chosenNetwork);
		System.out.println(idFormatBox.getSelectedItem());
		System.out.println(isTissueSpecific.isSelected());
		System.out.println(idArea.getText());
		System.out.println(annotationDbBox.getSelectedItem());
		// Text of whitespace or blank lines only is rejected like empty text.
		if (idArea.getText().trim().isEmpty()) {
		    JOptionPane.showMessageDialog(mainPanel, "You did not input any gene / protein"
			    + System.getProperty("line.separator") + "set to analyse! Please enter one "
			    + System.getProperty("line.separator") + "biological identifier per line"
			    + System.getProperty("line.separator") + "in the gene / protein set area.",
			    "Empty gene / protein set!", JOptionPane.WARNING_MESSAGE);
		} else {
		    // The network argument is chosenNetwork, not the box selection, so an uploaded file's
		    // path is passed instead of the upload entry's label.
		    new JEPETTOEnrichNetMethods(mainPanel, chosenNetwork, (String) idFormatBox.getSelectedItem(),
			    isTissueSpecific.isSelected(), idArea.getText(), (String) annotationDbBox.getSelectedItem());
		}

	    }
	});
    }

    private static JComboBox<String> setMolecularNetworks(JComboBox<String> box) {

	molecularNetworkBox.addItem("Default (STRING)");
	molecularNetworkBox.addItem("Sparse (STRING 900)");
	molecularNetworkBox.addItem("Sparse (Bossi & Lehner)");
	molecularNetworkBox.addItem("Integrative physical network (PSICQUIC)");
	molecularNetworkBox.addItem("Upload your own network");
	return molecularNetworkBox;
    }

    /**
     * Package-visible and static, unlike the other fillers, so it can be reused on any String
     * combo box. It only appends items and does not clear the box.
     */
    static JComboBox<String> setIdFormat(JComboBox<String> box) {
	box.addItem("ENSEMBL ID");
	box.addItem("HGNC SYMBOL");
	box.addItem("ENTREZ GENE");
	box.addItem("UNIPROT/SWISSPROT ID");
	box.addItem("UNIPROT/SWISSPROT ACC");
	box.addItem("REFSEQ DNA");
	box.addItem("PROTEIN ID");
	box.addItem("Affymetrix HC G110");
	box.addItem("Affymetrix HG Focus");
	box.addItem("Affymetrix HG U133 plus 2");
	box.addItem("Affymetrix HG U133a");
	box.addItem("Affymetrix HG U133a 2");
	box.addItem("Affymetrix HG U133b");
	box.addItem("Affymetrix HG U95a");
	box.addItem("Affymetrix HG U95av2");
	box.addItem("Affymetrix HG U95b");
	box.addItem("Affymetrix HG U95c");
	box.addItem("Affymetrix HG U95d");
	box.addItem("Affymetrix HG U95e");
	box.addItem("Affymetrix HuEx-1_0-st-v2");
	box.addItem("Affymetrix HuGene-1_0-st-v1");
	box.addItem("Affymetrix HuGene FL");
	box.addItem("Affymetrix U133 X3P");
	box.addItem("Agilent CGH 44b");
	box.addItem("Agilent Wholegenome");
	box.addItem("Illumina HumanWG-6 v1");
	box.addItem("Illumina HumanWG-6 v2");
	box.addItem("Illumina HumanWG-6 v3");

	return box;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

	// Passes the shared identifier area to the importer.
	if (e.getSource() == importNodesButton) {
	    new JEPETTOImportCytoscapeNetwork(idArea);

	}
	if (e.getSource() == molecularNetworkBox) {
	    // Choosing the upload entry opens a file chooser. Any other entry just becomes
	    // chosenNetwork in the else branch.
	    if (molecularNetworkBox.getSelectedItem() == "Upload your own network") {
		JFileChooser chooseFile = new JFileChooser();
		// A null parent means the dialog is not tied to the form's window.
		int fchoose = chooseFile.showOpenDialog(null);
		// If the dialog is cancelled, the box shows again the network still chosen (an uploaded
		// one keeps the upload entry).
		if (fchoose == JFileChooser.APPROVE_OPTION) {
		    String network = chooseFile.getSelectedFile().getAbsolutePath();
		    // The path is stored only if the file passes checkNetworkFormat; otherwise the warning
		    // is shown and the box falls back.
		    if (checkNetworkFormat(network)) {
			chosenNetwork = chooseFile.getSelectedFile().getAbsolutePath();
		    } else {
			JOptionPane.showMessageDialog(mainPanel,
				"The file you tried to upload" + System.getProperty("line.separator")
					+ "is not supported. Please upload a two-columns"
					+ System.getProperty("line.separator")
					+ "separated file listing the edges of" + System
						.getProperty("line.separator")
					+ "your network in an" + System.getProperty("line.separator")
					+ "Ensembl gene identifier format.",
				"File format not supported", JOptionPane.WARNING_MESSAGE);
			// setSelectedIndex fires this listener again with the first entry selected, so the
			// else branch sets chosenNetwork to Default (STRING).
			molecularNetworkBox.setSelectedIndex(0);
		    }
		} else {
		    // This also fires the listener. For example, if chosenNetwork is Sparse (STRING 900),
		    // the else branch stores that same name again.
		    molecularNetworkBox.setSelectedItem(chosenNetwork);
		}
	    } else {
		chosenNetwork = (String) molecularNetworkBox.getSelectedItem();
	    }
	}
    }

    /**
     * Checks that every line holds at most two tab-separated Ensembl gene identifiers.
     */
    private boolean checkNetworkFormat(String fileName) {
	// find() searches anywhere within a field, so a field passes if it contains ENSG followed by
	// eleven digits, even with other text around it.
	Pattern ensemblPattern = Pattern.compile("ENSG[0-9]{11}");
	BufferedReader br = null;
	boolean isGoodFormat = true;
	try {

	    String sCurrentLine;

	    br = new BufferedReader(new FileReader(fileName));

	    // The label lets the inner loop's break leave the line loop at the first field that fails.
	    lines: while ((sCurrentLine = br.readLine()) != null) {
		// split drops trailing empty strings, so a line ending in one tab gives a single field. An
		// empty line gives one empty field, which fails the pattern.
		String[] interaction = sCurrentLine.split("\t");
		// A line with three tab-separated fields stops the scan at once and fails the check.
		if (interaction.length > 2) {
		    isGoodFormat = false;
		    break;
		}
		for (String geneId : interaction) {
		    Matcher m = ensemblPattern.matcher(geneId);
		    if (!m.find()) {
			isGoodFormat = false;
			break lines;
		    }
		}
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	    // A file that cannot be opened or read fails the check.
	    isGoodFormat = false;
	} finally {
	    // The reader is closed whether the scan ended normally, by break, or by an exception. A
	    // failure to close is only printed and does not change the result.
	    try {
		if (br != null) {
		    br.close();
		}
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
	return isGoodFormat;
    }
}
