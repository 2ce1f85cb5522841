/*
 * Builds and immediately shows a fixed-size, always-on-top window with HTML credits and a Close
 * button. The constructor creates the frame, puts a read-only HTML pane in its centre and the
 * button panel at the bottom, then packs and shows it. The button and the window's close box both
 * dispose the frame, and clicked links open in the desktop browser where the platform supports it.
 */
package org.cytoscape.sample.internal;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The window showing information about the tool
 *
 */

public class AboutDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	public final JFrame aboutFrame;

	public AboutDialog() {

		// Initialization of the frame
		this.aboutFrame = new JFrame("About Jepetto");
		this.aboutFrame.setResizable(false);
		this.aboutFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.aboutFrame.setAlwaysOnTop(true);
		this.aboutFrame.setLocationRelativeTo(null);

		// Initialization of the panels
		JEditorPane aboutPanel = createEditorPane();
		JPanel buttonPanel = createButton();

		// Global initialization of the "about" window
		this.aboutFrame.getContentPane().add(aboutPanel, BorderLayout.CENTER);
		this.aboutFrame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Packing must follow both adds, so the frame is sized to the preferred sizes of the text
		// pane and button panel.
		this.aboutFrame.pack();
		this.aboutFrame.setVisible(true);

	}



	/**
	 * Method to create close button
	 * @return JPanel containing the close button
	 */

	private JPanel createButton() {

		JPanel buttonPanel = new JPanel();

		JButton button = new JButton("Close");
		// The listener reaches the enclosing instance's frame, not the dialog object, so disposing
		// it closes the visible window.
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// close menu
				AboutDialog.this.aboutFrame.dispose();
			}
		});
		button.setAlignmentX(Component.CENTER_ALIGNMENT);
		buttonPanel.add(button);

		return buttonPanel;
	}



	/**
	 * Method to create a clickable text window
	 * @return JEditorPane containing the text
	 */

	private JEditorPane createEditorPane() {

		JEditorPane editorPane = new JEditorPane();
		editorPane.setMargin(new Insets(10, 10, 10, 10));
		editorPane.setEditable(false);
		editorPane.setOpaque(false);
		// The HTML kit must be set before setText, so the message is parsed as HTML and its
		// anchors become hyperlinks.
		editorPane.setEditorKit(JEditorPane.createEditorKitForContentType("text/html"));
		String msg = "<html><p align=center>" +
				"<b>JEPETTO - Java Enrichment of Pathways Extended To Topology v0.9-beta</b><br>" +
				"A Cytoscape App<br><br>" +
				"Alex Doe, <a href=\"http://www.lakeside-institute.example/en/index.html\" target=\"_blank\">Lakeside Institute</a><br>" +
				"Dr. Sam Roe and Pr. Kim Poe<br><a href=\"http://www.hillcrest-institute.example/\" target=\"_blank\">Hillcrest Institute</a><br><br>" +
				"<b>Contact:</b> <a href=\"mailto:alex.doe@hillcrest-institute.example\">alex.doe@hillcrest-institute.example</a><br></p></html>";
		editorPane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only clicks count; hover enter and exit events also reach this listener and are
				// ignored.
				if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
					// Without desktop support a click does nothing.
					if (Desktop.isDesktopSupported()) {
						try {
							Desktop.getDesktop().browse(e.getURL().toURI());
						} catch (IOException e1) {
							// A failed browse is only printed; the window stays open.
							e1.printStackTrace();
						} catch (URISyntaxException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		});
		editorPane.setText(msg);

		return editorPane;
	}

}
