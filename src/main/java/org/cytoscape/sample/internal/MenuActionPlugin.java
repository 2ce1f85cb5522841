/*
 * Adds one entry under the Apps > Jepetto menu per instance and reacts to it according to the
 * title it was created with. The two analysis entries bring the west control panel forward and
 * switch its mode by clicking a static radio button. Options and About open their dialogs, and the
 * manual entries open the bundled guide or an online page in the desktop's default applications.
 */
package org.cytoscape.sample.internal;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.application.swing.CytoPanelState;

public class MenuActionPlugin extends AbstractCyAction {
	private static final long serialVersionUID = 8292806967891823933L;
	private CySwingApplication desktopApp;
	private	CytoPanel cytoPanelWest;
	private JEPETTOServerPanel myCytoPanel;
	private String serverName;

	public MenuActionPlugin(CySwingApplication desktopApp,
			JEPETTOServerPanel myCytoPanel, String servname) {
		super(servname);
		this.serverName=servname;
		setPreferredMenu("Apps.Jepetto");
		setMenuGravity(2.0f);
		this.desktopApp = desktopApp;
		this.cytoPanelWest = this.desktopApp .getCytoPanel(CytoPanelName.WEST);
		this.myCytoPanel = myCytoPanel;
	}

	public void actionPerformed(ActionEvent e) {
		if (this.serverName=="Topological analysis") {
			selectInputPanel();
			// doClick fires the button's listeners as if the user had clicked it, so the panel
			// switches to that analysis.
			JEPETTOServerPanel.topogsaRadio.doClick();
		}
		else if (this.serverName=="Enrichment analysis") {
			selectInputPanel();
			JEPETTOServerPanel.enrichnetRadio.doClick();
		}
		else if (this.serverName=="Options") {
			new OptionDialog();
		}
		else if (this.serverName=="User manual") {
			// Desktop.open needs a file on disk, so the bundled guide is first copied to the temp
			// directory.
			File temp=copyPasteTmpFile();
			// a failed copy (null) is not opened
			try {if (temp!=null) Desktop.getDesktop().open(temp);} 
			catch (IOException ex) {ex.printStackTrace();}
		}
		else if (this.serverName=="About") {
			new AboutDialog();
		}
		else if (this.serverName=="Online tutorial") {
			try {
				Desktop.getDesktop().browse(new URL("http://tutorial.example/jepetto_online_tutorial.html").toURI());
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies the bundled guide to a fixed temp file, overwriting it each time. Null is returned if
	 * the copy failed; both streams are closed either way.
	 */
	public File copyPasteTmpFile() {
		try (    

			// create destination  
			InputStream is = this.getClass().getClassLoader().getResourceAsStream("JEPETTO_user_guide.pdf");
			OutputStream os = new FileOutputStream(System.getProperty("java.io.tmpdir")+File.separator+"jepetto_doc_tmp.pdf")) {

			// Copies in 1 KB chunks. Writing only bytesRead bytes keeps the final partial chunk
			// from adding stale bytes.
			byte[] buffer = new byte[1024];
			int bytesRead;

			//read from is to buffer
			while((bytesRead = is.read(buffer)) !=-1){
				os.write(buffer, 0, bytesRead);
			}
		}catch(IOException e){
			e.printStackTrace();
			return null;
		}
		return new File(System.getProperty("java.io.tmpdir")+File.separator+"jepetto_doc_tmp.pdf");
	}

	public void selectInputPanel() {
		// A hidden west panel is docked so that the selected tab can be seen.
		if (cytoPanelWest.getState() == CytoPanelState.HIDE) {
			cytoPanelWest.setState(CytoPanelState.DOCK);
		}
		
		int index = cytoPanelWest.indexOfComponent(myCytoPanel);
		// -1 means this panel is not among the west panel's tabs, and the current selection is
		// then left unchanged.
		if (index == -1) {
			return;
		}
		cytoPanelWest.setSelectedIndex(index);
	}
}
