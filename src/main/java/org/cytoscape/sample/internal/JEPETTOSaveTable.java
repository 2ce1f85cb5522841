package org.cytoscape.sample.internal;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Action of the "Save" buttons of the result panels: asks for a file and writes the table shown
 * to it as tab-separated text, header line first.
 */
public class JEPETTOSaveTable {

	/**
	 * @param name Name of the table, offered as the file name.
	 * @param panel Panel showing the table.
	 * @param table The table to save, or null to save the one shown in the panel.
	 */
	public JEPETTOSaveTable(String name, JPanel panel, JTable table) {
		JTable shownTable = (table != null) ? table : findTable(panel);
		// Nothing is shown yet, for example before a comparative analysis.
		if (shownTable == null)
			return;
		JFileChooser chooseFile = new JFileChooser();
		chooseFile.setDialogTitle("Save " + name);
		chooseFile.setSelectedFile(new File(name + ".txt"));
		if (chooseFile.showSaveDialog(panel) != JFileChooser.APPROVE_OPTION)
			return;
		try {
			PrintWriter writer = new PrintWriter(chooseFile.getSelectedFile(), "UTF-8");
			String line = "";
			for (int col = 0; col < shownTable.getColumnCount(); col++)
				line += (col == 0 ? "" : "\t") + shownTable.getColumnName(col);
			writer.println(line);
			for (int row = 0; row < shownTable.getRowCount(); row++) {
				line = "";
				for (int col = 0; col < shownTable.getColumnCount(); col++)
					line += (col == 0 ? "" : "\t") + plainText(shownTable.getValueAt(row, col));
				writer.println(line);
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first table inside the container, searched depth first, or null.
	 */
	private static JTable findTable(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof JTable)
				return (JTable) child;
			if (child instanceof Container) {
				JTable table = findTable((Container) child);
				if (table != null)
					return table;
			}
		}
		return null;
	}

	/**
	 * Cell text without the HTML markup used for highlighting; an empty cell gives "".
	 */
	private static String plainText(Object value) {
		return (value == null) ? "" : value.toString().replaceAll("<[^>]*>", "");
	}
}
