/*
 * Builds a non-editable JTable over string data whose cells and headers show tooltips. Each header
 * takes the tooltip of its model column. Each cell shows its own text or, in statistics mode,
 * fixed descriptions for the first three rows.
 */
package org.cytoscape.sample.internal;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * The displayed table is the inner JTable from getCreatedTable, not this instance. Header tooltips
 * are read through JEPETTOTable.this.
 */
public class JEPETTOTable extends JTable {
	private static final long serialVersionUID = -7488851086383913825L;
	private final String[] tooltips;
	private JTable resultTable;
	private final boolean isStatistics;


	public JEPETTOTable(final String[][] data, final String[] columnHeaders, final String[] columnHeaderTooltips, final boolean isStatistics) {
		this.tooltips = columnHeaderTooltips;
		this.isStatistics = isStatistics;
		this.resultTable = createTable(data, columnHeaders);

	}

	protected JTable getCreatedTable() {
		return this.resultTable;
	}
	
	private JTable createTable(final String[][] data, final String[] columnHeaders) {
		return new JTable(data, columnHeaders) { 
			@Override
			public boolean isCellEditable(int rowIndex, int colIndex) {
				// Every cell is read-only.
				return false;
			}
			
			@Override
			public String getToolTipText(MouseEvent e) {
				String tip = null;
				Point p = e.getPoint();
				int rowIndex = rowAtPoint(p);
				int colIndex = columnAtPoint(p);
				// In statistics mode only rows 0 to 2 get a tip: column 0 names what the row
				// holds, and other columns repeat the cell text. Later rows return null, so no
				// tooltip appears.
				if (isStatistics) {
					int realColumnIndex = convertColumnIndexToModel(colIndex);
					if(realColumnIndex == 0) {
						if (rowIndex== 0) {
							tip = "Uploaded gene set";
						}
						else if (rowIndex == 1) {
							tip = "100 random simulations (mean)";
						}
						else if (rowIndex == 2) {
							tip = "Static mean over entire network";
						}

					}
					else if (rowIndex==0|rowIndex==1|rowIndex==2) {
						tip= (String) getValueAt(rowIndex, colIndex);
					}
				}
				else {
					// The cast holds because the model is built from a String[][].
					tip= (String) getValueAt(rowIndex, colIndex);
				}
				return tip;

			}

			protected JTableHeader createDefaultTableHeader() {
				return new JTableHeader(columnModel) {
					public String getToolTipText(MouseEvent e) {
						Point p = e.getPoint();
						int index = columnModel.getColumnIndexAtX(p.x);
						// Converting to the model index keeps each tip tied to its column after
						// the user drags columns around, so tooltips needs one entry per model
						// column.
						int realIndex = columnModel.getColumn(index).getModelIndex();
						return JEPETTOTable.this.tooltips[realIndex];
					}
				};
			}
		};
	}
}
