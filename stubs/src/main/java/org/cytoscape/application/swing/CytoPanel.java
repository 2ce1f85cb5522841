/* Stand-in for the Cytoscape 3 API type of this name (not served here): only the members the app and the desktop stand-in call. */
package org.cytoscape.application.swing;

import java.awt.Component;

public interface CytoPanel {
	CytoPanelState getState();

	void setState(CytoPanelState state);

	int indexOfComponent(Component component);

	void setSelectedIndex(int index);
}
