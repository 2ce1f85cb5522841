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

/**
 * The window in which the user specify the different information for the
 * enrichment analysis.
 * Once validated, it starts the analysis
 * 
 */

public class EnrichNetPanel extends JPanel implements ActionListener {

	/**
	 * All form controls and the chosen network are static, so every instance shares them and a new
	 * panel refills the same boxes.
	 */
	private static final long serialVersionUID = 2643933736861486942L;

	// General layout
	private JPanel mainPanel;

	// North panel
	private static JComboBox<String> molecularNetworkBox = new JComboBox<String>();
	/**
	 * Held apart from the box because, for an uploaded network, it holds the file path rather than
	 * the box entry.
	 */
	private static String chosenNetwork = "Default (STRING)"; // Default
	private static JComboBox<String> idFormatBox = new JComboBox<String>();
	private static JCheckBox isTissueSpecific = new JCheckBox();

	// Center panel
	private static JTextArea idArea = new JTextArea();
	private static JEPETTOComboBox annotationDbBox = new JEPETTOComboBox(); // Default
																			// is
																			// KEGG
	private static JButton importNodesButton = new JButton("Import network");

	/**
	 * The form is built inside the given panel, whose previous contents are removed.
	 */
	public EnrichNetPanel(JPanel mainPanel) {
		this.mainPanel = mainPanel;
		this.mainPanel.removeAll();
		setGeneralLayout();
	}


	/**
	 * Method to set the general layout.
	 * 3 panels
	 */

	private void setGeneralLayout() {
		this.mainPanel.setVisible(true);
		this.mainPanel.setLayout(new BorderLayout(2, 6));

		JPanel northPanel = new JPanel();
		JPanel centerPanel = new JPanel();
		JPanel southPanel = new JPanel();

		this.mainPanel.add(northPanel, BorderLayout.NORTH);
		this.mainPanel.add(centerPanel, BorderLayout.CENTER);
		this.mainPanel.add(southPanel, BorderLayout.SOUTH);

		setNorthPanel(northPanel);
		setCenterPanel(centerPanel);
		setSouthPanel(southPanel);
	}



	/**
	 * Method to define the NORTH panel
	 * Molecular network, ID format and tissue-specificity
	 * @param panel JPanel NORTH panel
	 */

	private void setNorthPanel(JPanel panel) {
		panel.setLayout(new GridLayout(3, 2, 2, 4));

		// Molecular network
		JLabel molecularNetworkLabel = new JLabel("<html><b>Molecular network:</b></html>");
		panel.add(molecularNetworkLabel);
		// The static box keeps earlier items, so it is emptied before refilling to avoid
		// duplicates; the first item added becomes the selection.
		molecularNetworkBox.removeAllItems();
		panel.add(setMolecularNetworks(molecularNetworkBox));
		// The static box outlives each panel: the listener of the panel built before is replaced,
		// so an event is handled once, not once per panel ever built.
		for (ActionListener listener : molecularNetworkBox.getActionListeners())
			if (listener instanceof EnrichNetPanel)
				molecularNetworkBox.removeActionListener(listener);
		molecularNetworkBox.addActionListener(this);

		// ID format
		JLabel idFormatLabel = new JLabel("<html><b>Identifier format:</b></html>");
		panel.add(idFormatLabel);
		idFormatBox.removeAllItems();
		panel.add(setIdFormat(idFormatBox));

		// Tissue specificity
		JLabel isTissueSpecificLabel = new JLabel("<html><b>Tissue-specificity:</b></html>");
		panel.add(isTissueSpecificLabel);
		String isTissueSpecificText = "<html><it>activate (longer time)</it></html>";
		isTissueSpecific.setText(isTissueSpecificText);
		panel.add(isTissueSpecific);

	}



	/**
	 * Method to define the CENTER panel
	 * List of genes/proteins (Cytoscape or text area)
	 * @param panel JPanel CENTER panel
	 */

	private void setCenterPanel(JPanel panel) {
		panel.setLayout(new BorderLayout(2, 4));

		// Gene/protein list
		JLabel geneSetLabel = new JLabel("<html><b>Gene/protein set: (1 per line)</b></html>");
		panel.add(geneSetLabel, BorderLayout.NORTH);
		JScrollPane geneSetScroll = new JScrollPane(idArea);
		panel.add(geneSetScroll, BorderLayout.CENTER);

		JPanel importPanel = new JPanel(new BorderLayout());
		panel.add(importPanel, BorderLayout.SOUTH);
		importPanel.add(importNodesButton, BorderLayout.NORTH);
		// the static button outlives each panel too: only this panel's listener stays
		for (ActionListener listener : importNodesButton.getActionListeners())
			if (listener instanceof EnrichNetPanel)
				importNodesButton.removeActionListener(listener);
		importNodesButton.addActionListener(this);

		JPanel annotationDbPanel = new JPanel();
		importPanel.add(annotationDbPanel, BorderLayout.SOUTH);
		setAnnotationDbPanel(annotationDbPanel);
	}



	/**
	 * Method to define the annotation database panel
	 * @param panel JPanel which contains the label and the annotation database list box
	 */

	private void setAnnotationDbPanel(JPanel panel) {
		panel.setLayout(new GridLayout(1, 2, 2, 2));

		// Annotation databases
		JLabel annotationDbLabel = new JLabel("<html><b>Annotation database:</b></html>");
		panel.add(annotationDbLabel);
		annotationDbBox.removeAllItems();
		panel.add(setAnnotationDbBox(annotationDbBox));
		// Index 1 is "KEGG", the first entry below the opening section title at index 0.
		annotationDbBox.setSelectedIndex(1);

	}



	/**
	 * Method to add the menu items of the annotation database
	 * The databases are separated according to the type of information they provide
	 * @param box JEPETTOComboBox
	 * @return JEPETTOComboBox filled with the different database
	 */

	private static JEPETTOComboBox setAnnotationDbBox(JEPETTOComboBox box) {

		// Entries added with true are the section titles that group the databases.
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



	/**
	 * Method to set SOUTH panel
	 * Button used to start the analysis
	 * @param panel JPanel containing the button
	 */

	private void setSouthPanel(JPanel panel) {

		JButton startButt = new JButton("Start analysis");
		panel.add(startButt);
		startButt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				System.out.println(chosenNetwork);
				System.out.println(idFormatBox.getSelectedItem());
				System.out.println(isTissueSpecific.isSelected());
				System.out.println(idArea.getText());
				System.out.println(annotationDbBox.getSelectedItem());

				// An area that is empty or holds only whitespace is rejected.
				if (idArea.getText().trim().isEmpty()) {
					JOptionPane.showMessageDialog(mainPanel, "You did not input any gene / protein" + System.getProperty("line.separator")
							+ "set to analyse! Please enter one " + System.getProperty("line.separator") + "biological identifier per line"
							+ System.getProperty("line.separator") + "in the gene / protein set area.", "Empty gene / protein set!",
							JOptionPane.WARNING_MESSAGE);
				} else {
					// The threshold counts characters with all whitespace removed, so 200
					// five-letter symbols already reach 1000. The warning does not stop the
					// analysis.
					if (idArea.getText().replaceAll("\\s", "").length() >= 1000)
						JOptionPane.showMessageDialog(mainPanel, "The gene / protein set you submitted" + System.getProperty("line.separator")
								+ " is big (>1000 identifiers), the experiment" + System.getProperty("line.separator") + "may take some time.");
					new JEPETTOEnrichNetMethods(mainPanel, chosenNetwork, (String) idFormatBox.getSelectedItem(), isTissueSpecific.isSelected(),
							idArea.getText(), (String) annotationDbBox.getSelectedItem());
				}

			}
		});
	}



	/**
	 * Method to add the menu items of the molecular networks to choose from
	 * @param box JComboBox
	 * @return JComboBox filled with the molecular networks
	 */

	private static JComboBox<String> setMolecularNetworks(JComboBox<String> box) {
		// Fills the static box, the same object the only caller passes in.
		molecularNetworkBox.addItem("Default (STRING)"); // Default
		molecularNetworkBox.addItem("Sparse (STRING 900)");
		molecularNetworkBox.addItem("Sparse (Bossi & Lehner)");
		molecularNetworkBox.addItem("Integrative physical network (PSICQUIC)");
		molecularNetworkBox.addItem("Upload your own network");

		return molecularNetworkBox;
	}



	/**
	 * Method to add the menu items of the different ID formats
	 * @param box JComboBox
	 * @return JComboBox filled with the ID format
	 */

	private static JComboBox<String> setIdFormat(JComboBox<String> box) {
		idFormatBox.addItem("ENSEMBL ID");
		idFormatBox.addItem("HGNC SYMBOL");
		idFormatBox.addItem("ENTREZ GENE");
		idFormatBox.addItem("UNIPROT/SWISSPROT ID");
		idFormatBox.addItem("UNIPROT/SWISSPROT ACC");
		idFormatBox.addItem("REFSEQ DNA");
		idFormatBox.addItem("PROTEIN ID");
		idFormatBox.addItem("Affymetrix HC G110");// HC G110
		idFormatBox.addItem("Affymetrix HG Focus");// HG Focus
		idFormatBox.addItem("Affymetrix HG U133 plus 2");// HG U133 plus 2
		idFormatBox.addItem("Affymetrix HG U133a");// HG U133a
		idFormatBox.addItem("Affymetrix HG U133a 2");// HG U133a 2
		idFormatBox.addItem("Affymetrix HG U133b");// HG U133b
		idFormatBox.addItem("Affymetrix HG U95a");// HG U95a
		idFormatBox.addItem("Affymetrix HG U95av2");// HG U95av2
		idFormatBox.addItem("Affymetrix HG U95b");// HG U95b
		idFormatBox.addItem("Affymetrix HG U95c");// HG U95c
		idFormatBox.addItem("Affymetrix HG U95d");// HG U95d
		idFormatBox.addItem("Affymetrix HG U95e");// HG U95e
		idFormatBox.addItem("Affymetrix HuEx-1_0-st-v2");// HuEx-1_0-st-v2
		idFormatBox.addItem("Affymetrix HuGene-1_0-st-v1"); // HuGene-1_0-st-v1
		idFormatBox.addItem("Affymetrix HuGene FL");// HuGene FL
		idFormatBox.addItem("Affymetrix U133 X3P");// U133 X3P
		idFormatBox.addItem("Agilent CGH 44b");// CGH 44b
		idFormatBox.addItem("Agilent Wholegenome");// Wholegenome
		idFormatBox.addItem("Illumina HumanWG-6 v1");// HumanWG-6 v1
		idFormatBox.addItem("Illumina HumanWG-6 v2");// HumanWG-6 v2
		idFormatBox.addItem("Illumina HumanWG-6 v3");// HumanWG-6 v3

		return idFormatBox;
	}



	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == importNodesButton) {
			new ImportCytoscapeNetwork(idArea);
		}

		if (e.getSource() == molecularNetworkBox) {

			// Comparing references works because the item was added from an equal string literal,
			// and Java interns literals.
			if (molecularNetworkBox.getSelectedItem() == ("Upload your own network")) {

				JFileChooser chooseFile = new JFileChooser();
				// A null parent centres the chooser on the screen. If the user cancels, the
				// box shows again the network still chosen (an uploaded one keeps the upload
				// entry).
				int choice = chooseFile.showOpenDialog(null);

				if (choice == JFileChooser.APPROVE_OPTION) {
					String network = chooseFile.getSelectedFile().getAbsolutePath();

					if (checkNetworkFormat(network)) {
						chosenNetwork = chooseFile.getSelectedFile().getAbsolutePath();
					} else {
						JOptionPane.showMessageDialog(mainPanel, "The file you tried to upload" + System.getProperty("line.separator")
								+ "is not supported. Please upload a two-columns" + System.getProperty("line.separator")
								+ "separated file listing the edges of" + System.getProperty("line.separator")
								+ "your network in an" + System.getProperty("line.separator") + "Ensembl gene identifier format.",
								"File format not supported", JOptionPane.WARNING_MESSAGE);

						// Selecting index 0 fires another action event, which resets chosenNetwork
						// to the default network.
						molecularNetworkBox.setSelectedIndex(0);
					}

				} else {
					molecularNetworkBox.setSelectedItem(chosenNetwork);
				}
			} else {
				chosenNetwork = (String) molecularNetworkBox.getSelectedItem();
			}

		}

	}



	/**
	 * @param fileName String Name of the network file uploaded by the user
	 * @return boolean false if the network is not suited for the analysis
	 */

	public boolean checkNetworkFormat(String fileName) {

		// find() is used, so the identifier may sit anywhere in a column: "xENSG00000139618y"
		// passes.
		Pattern ensemblPattern = Pattern.compile("ENSG[0-9]{11}");
		BufferedReader br = null;
		boolean isGoodFormat = true;

		try {
			br = new BufferedReader(new FileReader(fileName));
			String sCurrentLine;

			while ((sCurrentLine = br.readLine()) != null) {
				// Lines are split on tabs; a single-column line passes, and an empty line fails
				// the pattern. An empty file counts as valid.
				String[] interaction = sCurrentLine.split("\t");

				// 2 columns only
				if (interaction.length > 2) {
					isGoodFormat = false;
					break;
				}

				for (String geneId : interaction) {
					Matcher m = ensemblPattern.matcher(geneId);

					if (!m.find()) {
						isGoodFormat = false;
						// Leaves only the column loop; later lines are still read, but the result
						// stays false.
						break;
					}
				}

			}

		} catch (IOException e) {
			// A file that cannot be opened or read fails the check.
			e.printStackTrace();
			isGoodFormat = false;
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isGoodFormat;
	}

}
