package org.cytoscape.sample.internal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTabbedPane;

/**
 * Action of the "x" button of a results tab: removes the tab with the given title.
 */
public class JEPETTOCloseTabHandling implements ActionListener {

	private final String title;
	private final JTabbedPane tabbedPane;

	public JEPETTOCloseTabHandling(String title, JTabbedPane tabbedPane) {
		this.title = title;
		this.tabbedPane = tabbedPane;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The tab is found by its title, so it is still found after other tabs were closed.
		int index = tabbedPane.indexOfTab(title);
		if (index != -1)
			tabbedPane.removeTabAt(index);
	}
}
