/* Stand-in for the Cytoscape 3 API type of this name (not served here): only the members the app and the desktop stand-in call. */
package org.cytoscape.model;

import java.util.List;

public interface CyTable {
	<T> void createColumn(String columnName, Class<? extends T> type, boolean isImmutable);

	List<CyRow> getAllRows();

	CyRow getRow(Object primaryKey);
}
