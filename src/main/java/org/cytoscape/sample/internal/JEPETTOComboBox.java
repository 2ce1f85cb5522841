package org.cytoscape.sample.internal;

import java.util.HashSet;

import javax.swing.JComboBox;

/**
 * Combo box whose items added with addItem(text, true) are section titles: they are shown in the
 * list but cannot be selected.
 */
public class JEPETTOComboBox extends JComboBox<String> {

	private static final long serialVersionUID = -3418569512204470912L;
	private final HashSet<String> titles = new HashSet<String>();

	public void addItem(String item, boolean isTitle) {
		if (isTitle)
			titles.add(item);
		addItem(item);
	}

	@Override
	public void setSelectedItem(Object item) {
		// Choosing a section title leaves the selection where it was.
		if (!titles.contains(item))
			super.setSelectedItem(item);
	}
}
