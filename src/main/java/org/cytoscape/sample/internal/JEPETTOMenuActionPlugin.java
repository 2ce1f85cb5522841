package org.cytoscape.sample.internal;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.swing.JOptionPane;

import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.application.swing.CytoPanelState;

/**
 * Reflects the actions of the buttons on the main menu. Gives accesses to the plugins different panel in function of the input value.
 * 
 *
 */
public class JEPETTOMenuActionPlugin extends AbstractCyAction {

	private static final long serialVersionUID = 8292806967891823933L;
	private CySwingApplication desktopApp;
	private CytoPanel cytoPanelWest;
	private JEPETTOServerPanel myCytoPanel;
	private String serverName;
	
	public JEPETTOMenuActionPlugin(CySwingApplication desktopApp, JEPETTOServerPanel myCytoPanel, String servname) {

		// The label passed here is both the menu item title and the key actionPerformed branches
		// on.
		super(servname);
		this.serverName = servname;
		
		// Creates the menu entry
		setPreferredMenu("Apps.JEPETTO");
		
		// Sets the menu position
		setMenuGravity(2);
		
		// Link to the desktop version of Cytoscape
		this.desktopApp = desktopApp;

		// Gets the West panel
		this.cytoPanelWest = this.desktopApp.getCytoPanel(CytoPanelName.WEST);
		this.myCytoPanel = myCytoPanel;
	}

	// Action takes place when the user selects a JEPETTO menu item
	@Override
	public void actionPerformed(ActionEvent e) {
		// Each menu entry is created with one of these labels. A label matching no branch does
		// nothing.
		if(serverName == "Topological analysis"){
			// Open Cytoscape panel if currently closed
			selectInputPanel();
			// Select default analysis
			JEPETTOServerPanel.topogsaRadio.doClick();
		}else if(serverName == "Enrichment analysis"){
			// Open Cytoscape panel if currently closed
			selectInputPanel();
			// Select default analysis
			JEPETTOServerPanel.enrichnetRadio.doClick();
		}else if(serverName == "Options"){
			// Open the option dialog
			new JEPETTOOptionDialog();
		}else if(serverName == "User manual"){
			// The manual is copied out of the jar so that Desktop.open gets a file on disk. The
			// fixed temp name means each opening overwrites the previous copy. A failed copy (null)
			// is not opened.
			File temp = copyPasteTmpFile();
			try {
				if (temp != null)
					Desktop.getDesktop().open(temp);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}else if(serverName == "About"){
			new JEPETTOAboutDialog();
		}else if(serverName == "Online tutorial"){
			try {
				// The dialog blocks until it is dismissed, so the browser opens only afterwards.
				JOptionPane.showMessageDialog(myCytoPanel, "Please follow the Tutorial link"+System.getProperty("line.separator")+"on JEPETTO's webpage.");
				Desktop.getDesktop().browse(new URL("http://apps.cytoscape.org/apps/jepetto").toURI());
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
	}
	
	/**
	 * Create a temporary copy of the user guide to be further displayed.
	 * 
	 * @return The temporary copy, or null if the copy failed.
	 */
	private File copyPasteTmpFile(){
		// Both streams are closed, whether the copy succeeds or fails.
		try (
			// Open the resource from the internal JAR
			InputStream is = this.getClass().getClassLoader().getResourceAsStream("JEPETTO_user_guide.pdf");
			
			// Copy the file in the temporary folder
			OutputStream os = new FileOutputStream(new File(System.getProperty("java.io.tmpdir"), "jepetto_doc_tmp.pdf"))) {

			// Copies in 1 KB chunks until read returns -1 at end of stream.
			byte[] buffer = new byte[1024];
			int bytesRead;			

			while ((bytesRead = is.read(buffer)) != -1)
				os.write(buffer, 0, bytesRead);
			
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// The path is returned only once the copy succeeded; null tells of a failed copy.
		return new File(System.getProperty("java.io.tmpdir"), "jepetto_doc_tmp.pdf");
	}	
	public void selectInputPanel(){
		// Select the JEPETTO panel (opens it if needed)
        if (cytoPanelWest.getState() == CytoPanelState.HIDE) {
        	// A hidden west panel is docked first so the selection below becomes visible.
        	cytoPanelWest.setState(CytoPanelState.DOCK);
        }

        int index = cytoPanelWest.indexOfComponent(myCytoPanel);
        // A result of -1 means this panel is not in the west panel, and the selection is left
        // unchanged.
        if (index == -1) 
        	return;
        
        cytoPanelWest.setSelectedIndex(index);
	}
	
	
}
