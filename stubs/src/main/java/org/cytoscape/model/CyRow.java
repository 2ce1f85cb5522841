/* Stand-in for the Cytoscape 3 API type of this name (not served here): only the members the app and the desktop stand-in call. */
package org.cytoscape.model;

import java.util.Map;

public interface CyRow {
	<T> T get(String columnName, Class<? extends T> type);

	<T> void set(String columnName, T value);

	Object getRaw(String columnName);

	Map<String, Object> getAllValues();
}
