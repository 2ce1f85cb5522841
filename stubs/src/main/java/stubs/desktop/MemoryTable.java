/* Stand-in for Cytoscape's table implementation: an in-memory table of rows keyed by SUID. */
package stubs.desktop;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;

public class MemoryTable implements CyTable {
	private final Map<String, Class<?>> columns = new LinkedHashMap<String, Class<?>>();
	private final Map<Long, CyRow> rows = new LinkedHashMap<Long, CyRow>();

	public MemoryTable() {
		columns.put(CyNetwork.NAME, String.class);
	}

	/**
	 * isImmutable is ignored in this stub, whereas Cytoscape keeps an immutable column from being
	 * deleted.
	 */
	public <T> void createColumn(String columnName, Class<? extends T> type, boolean isImmutable) {
		if (columns.containsKey(columnName))
			throw new IllegalArgumentException("column already exists: " + columnName);
		columns.put(columnName, type);
	}

	public List<CyRow> getAllRows() {
		return new ArrayList<CyRow>(rows.values());
	}

	public CyRow getRow(Object primaryKey) {
		CyRow row = rows.get(primaryKey);
		if (row == null) {
			row = new Row();
			rows.put((Long) primaryKey, row);
		}
		return row;
	}

	private class Row implements CyRow {
		private final Map<String, Object> values = new LinkedHashMap<String, Object>();

		public <T> T get(String columnName, Class<? extends T> type) {
			return type.cast(values.get(columnName));
		}

		public <T> void set(String columnName, T value) {
			Class<?> type = columns.get(columnName);
			if (type == null)
				throw new IllegalArgumentException("no such column: " + columnName);
			values.put(columnName, type.cast(value));
		}

		public Object getRaw(String columnName) {
			return values.get(columnName);
		}

		public Map<String, Object> getAllValues() {
			Map<String, Object> all = new LinkedHashMap<String, Object>();
			for (String column : columns.keySet())
				all.put(column, values.get(column));
			return all;
		}
	}
}
