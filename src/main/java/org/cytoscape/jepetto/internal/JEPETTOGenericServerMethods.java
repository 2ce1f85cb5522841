package org.cytoscape.jepetto.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static helpers, besides an instance logger. They build the parameter strings sent to
 * the server and turn server results into tables.
 */
public abstract class JEPETTOGenericServerMethods {
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	private static final long serialVersionUID = 6072221589011896171L;

	/**
	 * Process current URL in order to retrieve the dedicated ID we need in
	 * order to get the result file at the end of the process.
	 * 
	 * @param html
	 *            Specific part of the server reply containing the value we want
	 * @param regexp
	 *            Regular expression to catch specifically the string we want
	 * @return The first captured group, or null if nothing matched
	 */
	protected static String getID(String html, String regexp) {
		// The regexp must contain at least one capturing group, because group(1) is read. Only the
		// first match counts. For example, "jobid=42" with "jobid=(\\d+)" gives "42".
		Pattern pattern = Pattern.compile(regexp);
		Matcher matcher = pattern.matcher(html);
		String id = null;
		if (matcher.find()) {
			id = matcher.group(1);
		}
		return id;
	}

	/**
	 * Define a list of parameters for the HTTP POST communication
	 * 
	 * @param params
	 *            Parameters as name///value pairs joined by &lt;SEPARATOR&gt;
	 * @return The list of name/value pairs
	 */
	protected static List<NameValuePair> setPostParameters(String params) {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// Entries look like "name///value" joined by <SEPARATOR>. A missing or empty value becomes
		// "", and anything after a second "///" is dropped. For example,
		// "org///9606<SEPARATOR>verbose" gives (org, 9606) and (verbose, ""). An empty string
		// still yields one pair, with an empty name.
		for (String s : params.split("<SEPARATOR>")) {
			if (s.split("///").length > 1) {
				paramList.add(new BasicNameValuePair(s.split("///")[0], s.split("///")[1]));
			} else {
				paramList.add(new BasicNameValuePair(s.split("///")[0], ""));
			}
		}
		return paramList;
	}
	
	/**
	 * This function creates a {@link JTable} out of the reply received from the server.
	 * 
	 * @param url Link to result page from JEPETTO server
	 * @param parsingMethod Name of the method call via {@link Method} invocation in {@link JEPETTOParser} class used to parse and process the result file
	 * @param colHeaders Array of column names to assign to the final {@link JTable}
	 * @param colTooltips Array of column tooltips to assign to the final {@link JTable}
	 * @param isStat Statistical analysis or not? If not no pvalue will be displayed
	 * @param resizeModeValue If the table shall always take the max size or not. See accepted values in the {@link JTable} information page
	 * @return The table with appropriate elements filled in
	 * @throws ExperimentException
	 */
	protected static JTable getTableFromFile(String url, String parsingMethod, String[] colHeaders, String[] colTooltips, boolean isStat, int resizeModeValue) throws ExperimentException {
		String fileString = CyActivator.communication.readFile(url);
		JEPETTOParser parser = new JEPETTOParser(fileString);
		
		// Invoke the correct parsing methods
		Method method = null;
		try {
			// getMethod finds only public methods, so parsingMethod must name a public no-argument
			// method of JEPETTOParser that returns String[][].
			method = JEPETTOParser.class.getMethod(parsingMethod);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		
		String[][] fileData = null;
		try {
			fileData = (String[][]) method.invoke(parser);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		// No significance threshold is passed here, unlike in getTable.
		JTable table = new JEPETTOTable(fileData, colHeaders, colTooltips, isStat, null).getCreatedTable();
		table.setFillsViewportHeight(false);
		table.setAutoscrolls(true);
		table.setAutoResizeMode(resizeModeValue);
		return table;
	}
	
	/**
	 * This function creates a {@link JTable} out of some data provided in input.
	 * 
	 * @param data Data to display
	 * @param colHeaders Array of column names to assign to the final {@link JTable}
	 * @param colTooltips Array of column tooltips to assign to the final {@link JTable}
	 * @param isStat Statistical analysis or not? If not no pvalue will be displayed
	 * @param isTopology If true, the table is sorted on its last column
	 * @param resizeModeValue If the table shall always take the max size or not. See accepted values in the {@link JTable} information page
	 * @param significanceThreshold Threshold passed to the table for significance display
	 * @return The table with appropriate elements filled in
	 */
	protected static JTable getTable(String[][] data, String[] colHeaders, String[] colTooltips, boolean isStat, boolean isTopology, int resizeModeValue, double significanceThreshold) {
		JTable table = new JEPETTOTable(data, colHeaders, colTooltips, isStat, significanceThreshold).getCreatedTable();
		table.setFillsViewportHeight(false);
		table.setAutoscrolls(true);
		table.setAutoResizeMode(resizeModeValue);
		
		if (isTopology) {
			// The created table must have a row sorter. The first toggle on a column sorts it
			// ascending, and a second toggle reverses it.
			table.getRowSorter().toggleSortOrder(table.getColumnCount() - 1);	
		}
		return table;
	}
	
	/**
	 * Retrieve HTTP POST parameters from a list in the corresponding parameter file.
	 * 
	 * @param paramNames Parameter names to put in argument of the HTTP request
	 * @param paramValues Values for the parameters, read in the parameter file
	 * @param paramDefaultLists Lookup table for converting the values to useful parameter or predefined list of values, depending on the parameters (translation between actual parameter and parameter to send in the request)
	 * @return Full string of all parameters arranged using the appropriate format.
	 */
	protected static String getPostParameters(String[] paramNames, String[] paramValues, String[] paramDefaultLists) {
		// The three arrays are read by the same index, so each must be at least as long as
		// paramNames. The result uses the setPostParameters format, with no separator after the
		// last entry.
		String parameterStringRequest = "";
		for (int index = 0; index < paramNames.length; index++) {
			boolean lastParameter = index + 1 == paramNames.length;
			// No lookup list, so the value is sent unchanged.
			if (paramDefaultLists[index] == null) {
				parameterStringRequest += (lastParameter) ? paramNames[index] + "///" + paramValues[index] : paramNames[index] + "///" + paramValues[index] + "<SEPARATOR>";
			} else if (paramNames[index] == null) {
				HashMap<String, String[]> parameterMap = new HashMap<String, String[]>();
				for (String elt : paramDefaultLists[index].split("\\+")) {
					parameterMap.put(elt.split("///")[0], elt.split("///")[1].split("_"));
				}

				// Only the last selection of the last parameter goes without a separator.
				String[] selections = paramValues[index].split("///");
				for (int selection = 0; selection < selections.length; selection++) {
					String elt = selections[selection];
					parameterStringRequest += (lastParameter && selection == selections.length - 1) ? parameterMap.get(elt)[0] + "///" + parameterMap.get(elt)[1] : parameterMap.get(elt)[0] + "///" + parameterMap.get(elt)[1] + "<SEPARATOR>";
				}
			} else {
				// The list maps shown values to sent values. For example, "Yes///1+No///0" with
				// value "Yes" sends name///1.
				HashMap<String, String> parameterMap = new HashMap<String, String>();
				for (String elt : paramDefaultLists[index].split("\\+")) {
					parameterMap.put(elt.split("///")[0], elt.split("///")[1]);
				}
				parameterStringRequest += (lastParameter) ? paramNames[index] + "///" + parameterMap.get(paramValues[index]) : paramNames[index] + "///" + parameterMap.get(paramValues[index]) + "<SEPARATOR>";
			}
		}
		return parameterStringRequest;
	}
}
