/*
 * Drives the app through its Apps/JEPETTO menu with the Gui helpers and checks what each entry
 * opens: the two analysis forms in the west panel, network import, the check of an uploaded
 * network, the empty-set warning, the options sliders, the About frame, the manual copy and the
 * tutorial message. The server panel is looked up again before each test, because its pC container
 * holds whichever form the last menu action showed. The tests share static state of CyActivator
 * and JEPETTOServerPanel, so a test that swaps a static value puts it back before it ends.
 */
package org.cytoscape.sample.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JSlider;
import javax.swing.JTextArea;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CytoPanelName;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of the app's menu, forms and dialogs, with the app loaded by the desktop stand-in.
 */
public class DesktopJobsTest {

	/**
	 * Panel of the analysis forms; its pC container is searched for the widgets of the form shown.
	 */
	private JEPETTOServerPanel serverPanel;

	@Before
	public void startDesktop() throws Exception {
		// The predicate accepts any panel, so this is the JEPETTOServerPanel that the search
		// returns.
		serverPanel = Gui.find(Gui.desktop().getContentPane(), JEPETTOServerPanel.class, p -> true);
	}

	@Test
	public void appsMenuHoldsTheSixEntries() throws Exception {
		JMenu menu = (JMenu) Gui.desktop().getMenuItem("Apps/JEPETTO");
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < menu.getItemCount(); i++)
			entries.add(menu.getItem(i).getText());
		// List equality is ordered, so this checks the order of the entries as well as their
		// names.
		assertEquals(List.of("Topological analysis", "Enrichment analysis", "User manual", "Online tutorial", "Options", "About"), entries);
	}

	@Test
	public void eachAnalysisShowsItsFormInTheWestPanel() throws Exception {
		Gui.menu("Enrichment analysis");
		assertTrue(Gui.desktop().getCytoPanel(CytoPanelName.WEST).indexOfComponent(serverPanel) >= 0);
		// The enrichment form is recognised by its database box, which starts on KEGG.
		assertEquals("KEGG", Gui.find(serverPanel.pC, JEPETTOComboBox.class, b -> true).getSelectedItem());
		Gui.menu("Topological analysis");
		assertTrue(JEPETTOServerPanel.topogsaRadio.isSelected());
		// The topological form has no JEPETTOComboBox, so finding none shows that it replaced the
		// enrichment form in pC.
		assertNull(Gui.find(serverPanel.pC, JEPETTOComboBox.class, b -> true));
		assertTrue(Gui.find(serverPanel.pC, JButton.class, b -> "Start analysis".equals(b.getText())).isShowing());
	}

	@Test
	public void importNetworkFillsTheGeneSetWithTheNodeNames() throws Exception {
		Gui.menu("Topological analysis");
		Gui.click(serverPanel.pC, "Import network");
		JTextArea area = Gui.find(serverPanel.pC, JTextArea.class, a -> true);
		// Splitting on \R accepts any line break, so the check holds whatever separator the import
		// writes between names.
		assertArrayEquals(new String[] { "TP53", "MDM2", "CDKN1A", "CDKN2A", "BRCA1" }, area.getText().split("\\R"));

		// With no network loaded, the gene set is left as it is.
		CyApplicationManager desktop = CyActivator.cyApplicationManagerService;
		// A manager whose only method returns null stands for a desktop with no current network;
		// the original is restored in finally so later tests still see the desktop's network.
		CyActivator.cyApplicationManagerService = () -> null;
		try {
			Gui.click(serverPanel.pC, "Import network");
		} finally {
			CyActivator.cyApplicationManagerService = desktop;
		}
		// Still five lines: the second import neither cleared nor appended to the text.
		assertEquals(5, area.getText().split("\\R").length);
	}

	@Test
	public void anUploadedNetworkMustBeEnsemblEdges() throws Exception {
		Gui.menu("Enrichment analysis");
		Gui.menu("Enrichment analysis");
		@SuppressWarnings("unchecked")
		JComboBox<String> networkBox = Gui.find(serverPanel.pC, JComboBox.class, b -> "Default (STRING)".equals(b.getItemAt(0)));
		File bad = File.createTempFile("symbols", ".txt");
		Files.write(bad.toPath(), "TP53\tMDM2\n".getBytes("UTF-8"));
		// The handlers answer the dialogs in turn: the file chooser gets the file, then OK closes
		// the next message.
		List<String> dialogs = Gui.withDialogs(() -> networkBox.setSelectedItem("Upload your own network"), Gui.choose(bad), Gui::ok);
		assertEquals(2, dialogs.size());
		assertTrue(dialogs.get(1), dialogs.get(1).startsWith("File format not supported: "));
		// A rejected file sets the network box back to its first item.
		assertEquals("Default (STRING)", networkBox.getSelectedItem());

		File good = File.createTempFile("ensembl", ".txt");
		// One line with two Ensembl ids and one line with a single id is the accepted layout, so
		// only the chooser dialog appears and the choice is kept.
		Files.write(good.toPath(), "ENSG00000141510\tENSG00000135679\nENSG00000141510\n".getBytes("UTF-8"));
		dialogs = Gui.withDialogs(() -> networkBox.setSelectedItem("Upload your own network"), Gui.choose(good), Gui::ok);
		assertEquals(1, dialogs.size());
		assertEquals("Upload your own network", networkBox.getSelectedItem());
	}

	@Test
	public void startingWithAnEmptyGeneSetWarns() throws Exception {
		for (String form : new String[] { "Enrichment analysis", "Topological analysis" }) {
			Gui.menu(form);
			// The text is set on the event thread, as Swing requires for changes to a shown
			// component.
			Gui.onEdt(() -> Gui.find(serverPanel.pC, JTextArea.class, a -> true).setText(""));
			JButton start = Gui.find(serverPanel.pC, JButton.class, b -> "Start analysis".equals(b.getText()));
			List<String> dialogs = Gui.withDialogs(() -> start.doClick(), Gui::ok);
			// The recorded dialog text starts with the title of the message dialog, then its
			// message.
			assertTrue(dialogs.toString(), dialogs.get(0).startsWith("Empty gene / protein set!: You did not input any gene / protein"));
		}
	}

	@Test
	public void optionsApplyAndDefaultSetTheExpansionThresholds() throws Exception {
		Gui.menu("Options");
		Frame options = Gui.frame("Advanced options (JEPETTO)");
		List<JSlider> sliders = new ArrayList<JSlider>();
		// ArrayList.add always returns true, so the predicate is always false; the search never
		// stops early and every slider it visits is collected in order.
		Gui.find(options, JSlider.class, s -> !sliders.add(s));
		Gui.onEdt(() -> {
			sliders.get(0).setValue(14);
			sliders.get(1).setValue(7);
			sliders.get(2).setValue(5);
		});
		// Moving the sliders alone changes nothing: the coverage threshold is still its default
		// until Apply.
		assertEquals(0.3, CyActivator.coverageValue, 1e-9);
		Gui.click(options, "Apply");
		// Slider values are tenths: 14, 7 and 5 become 1.4, 0.7 and 0.5.
		assertArrayEquals(new double[] { 1.4, 0.7, 0.5 },
				new double[] { CyActivator.associationValue, CyActivator.coverageValue, CyActivator.triangleValue }, 1e-9);
		Gui.click(options, "Default");
		assertArrayEquals(new double[] { 1.0, 0.3, 0.1 },
				new double[] { CyActivator.associationValue, CyActivator.coverageValue, CyActivator.triangleValue }, 1e-9);
		// Default also moves the coverage slider back, 0.3 showing as 3.
		assertEquals(3, sliders.get(1).getValue());
		Gui.onEdt(() -> options.dispose());
	}

	@Test
	public void aboutShowsItsTextWithTheLogo() throws Exception {
		Gui.menu("About");
		Frame about = Gui.frame("About JEPETTO");
		String html = Gui.find(about, JEditorPane.class, p -> true).getText();
		assertTrue(html.contains("Java Enrichment of Pathways Extended To Topology"));
		// The (?s) flag lets . span line breaks, so the whole HTML collapses to the src of its img
		// tag.
		InputStream logo = new URL(html.replaceAll("(?s).*<img src=\"([^\"]+)\".*", "$1")).openStream();
		// Reading one byte proves the logo URL opens and is not empty.
		assertTrue(logo.read() != -1);
		logo.close();
		Gui.onEdt(() -> about.dispose());
	}

	@Test
	public void userManualIsWrittenToTheTempFolder() throws Exception {
		File copy = new File(System.getProperty("java.io.tmpdir"), "jepetto_doc_tmp.pdf");
		// Deleting the copy first means the later comparison can only pass if the menu wrote the
		// file anew.
		copy.delete();
		try {
			Gui.menu("User manual");
		} catch (InvocationTargetException noDesktop) {
			// Where the platform has no desktop to hand the file to, the copy is still written.
		}
		byte[] bundled = getClass().getClassLoader().getResourceAsStream("JEPETTO_user_guide.pdf").readAllBytes();
		// ISO-8859-1 maps each byte to one character, so the PDF magic bytes compare as text.
		assertTrue(new String(bundled, "ISO-8859-1").startsWith("%PDF-"));
		assertArrayEquals(bundled, Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void onlineTutorialShowsItsMessage() throws Exception {
		AbstractButton tutorial = Gui.item("Online tutorial");
		List<String> dialogs = Gui.withDialogs(() -> tutorial.doClick(), Gui::ok);
		// The tutorial item is clicked directly, with its message dialog answered by OK.
		assertTrue(dialogs.toString(), dialogs.get(0).contains("Please follow the Tutorial link"));
	}
}
