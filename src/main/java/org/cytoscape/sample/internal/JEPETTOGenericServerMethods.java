package org.cytoscape.sample.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.JTable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Abstract class regrouping different structural methods used to retrieve or
 * manipulate different information.
 * 
 */
public abstract class JEPETTOGenericServerMethods extends JPanel {
	private static final long serialVersionUID = 6072221589011896171L;

	/**
	 * Method that returns the ID matched in a server response page.
	 * 
	 * @param htmlPage
	 *            The HTML result page.
	 * @param pattern
	 *            The regular expression to be used.
	 * @return First group of the first match, or null if none.
	 */
	protected static String getID(String htmlPage, String pattern) {
		// define pattern for query ID
		Pattern pID = Pattern.compile(pattern);
		// The pattern needs at least one capturing group. If it has none, group(1) throws
		// IndexOutOfBoundsException once a match is found.
		Matcher mID = pID.matcher(htmlPage);

		String id = null;

		// search in response
		if (mID.find())
			id = mID.group(1);

		return id;
	}

	/**
	 * Method that sets the names and values for the input parameters. Retrieves and separates these informations from the previously formatted parameterString.
	 * 
	 * @param parameterString
	 *            String containing the serialized parameters information.
	 * @return List of the target parameter's names and values
	 */
	protected static List<NameValuePair> setPostParameters(String parameterString) {
		// The expected format is "name///value" entries joined by "<SEPARATOR>". For example,
		// "a///1<SEPARATOR>b///" gives (a,"1") and (b,""), because split drops trailing empty
		// strings. Text after a second "///" is dropped, so "c///x///y" gives (c,"x").
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();

		// Get the names and values
		for (String s : parameterString.split("<SEPARATOR>")) {
			if (s.split("///").length > 1)
				paramList.add(new BasicNameValuePair(s.split("///")[0], s.split("///")[1]));
			else
				paramList.add(new BasicNameValuePair(s.split("///")[0], ""));
		}
		return paramList;
	}

	/**
	 * Method returning a formatted interactive table from a given file.
	 * 
	 * @param url
	 *            Location the file is read from.
	 * @param file
	 *            The file containing the data to be displayed.
	 * @param parsingMethod
	 *            The address to the particular methods associated to the
	 *            JEPETTOParser class and the current analysis.
	 * @param colHeaders
	 *            Array containing columns' headers.
	 * @param colTooltips
	 *            Array containing columns' tooltips.
	 * @param isStat
	 *            Boolean value to know if the table will be used for statistics
	 *            screen.
	 * @return Display the target formatted table.
	 */
	protected static JTable getTableFromFile(String url, String file,
			Method parsingMethod, String[] colHeaders, String[] colTooltips,
			boolean isStat, int resizeModeValue) {
		// parsingMethod must be a no-argument JEPETTOParser instance method that returns
		// String[][]. If the reflective call fails, fileData stays null when it reaches
		// JEPETTOTable.
		String fileString = CyActivator.communication.readFile(url, file);
		JEPETTOParser parser = new JEPETTOParser(fileString);
		String[][] fileData = null;

		try {
			fileData = (String[][]) parsingMethod.invoke(parser);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		// call JEPETTOTable for table formatting
		JTable table = new JEPETTOTable(fileData, colHeaders, colTooltips,
				isStat).getCreatedTable();
		// These are the same table settings that getTable applies.
		table.setFillsViewportHeight(false);
		table.setAutoscrolls(true);
		table.setAutoResizeMode(resizeModeValue);

		return table;
	}

	/**
	 * Method returning a formatted interactive table from a given matrix of
	 * String.
	 * 
	 * @param data
	 *            The String matrix.
	 * @param colHeaders
	 *            Array containing columns' headers.
	 * @param colTooltips
	 *            Array containing columns' tooltips.
	 * @param isStat
	 *            Boolean value to know if the table will be used for statistics
	 *            screen.
	 * @return Display the target formatted table.
	 */
	protected static JTable getTable(String[][] data, String[] colHeaders,
			String[] colTooltips, boolean isStat, int resizeModeValue) {
		// call JEPETTOTable for table formatting
		JTable table = new JEPETTOTable(data, colHeaders, colTooltips, isStat)
				.getCreatedTable();
		table.setFillsViewportHeight(false);
		table.setAutoscrolls(true);
		table.setAutoResizeMode(resizeModeValue);

		return table;
	}
	
	/**
	 * Method that get and sets the information for the parameters contained in the input panels used for the analyses.
	 * Those information represent the input parameters' name and value, and are divided in specific groups for multiple values.
	 * All separation is done with pre-defined separators.
	 * 
	 * @param paramNames
	 *            Parameters' names.
	 * @param paramValues
	 *            Parameters' values.
	 * @param paramDefaultLists
	 *            Name and value link for the drop down menu.
	 * @return The clean parameter string that will later be used by the
	 *         setPostParameters method.
	 */
	protected static String getPostParameters(String[] paramNames, String[] paramValues, String[] paramDefaultLists) {
		String parameterStringRequest = "";

		// For each parameter of the current analysis
		for (int index = 0; index < paramNames.length; index++) {
			// Check if current parameter is the last one (avoid adding
			// <SEPARATOR> thereafter)
			boolean lastParameter = (index + 1) == paramNames.length;

			// With no default list, the value is sent exactly as entered. paramDefaultLists must
			// be at least as long as paramNames.
			if (paramDefaultLists[index] == null) {
				// Name of parameter : value
				parameterStringRequest += (lastParameter) ? paramNames[index]
						+ "///" + paramValues[index] : paramNames[index]
						+ "///" + paramValues[index] + "<SEPARATOR>";
			} else {
				// If paramName is equal to 'null', the current parameter
				// accepts
				// multiple value
				if (paramNames[index] == null) {
					// Parameter name : value for the complete lists
					HashMap<String, String[]> parameterMap = new HashMap<String, String[]>();
					// Entries look like "shown///name_value", and the selections in paramValues
					// are joined with "///". For example, the list "Up///dir_up+Down///dir_down"
					// with selection "Up" adds "dir///up".
					for (String elt : paramDefaultLists[index].split("\\+")) {
						parameterMap.put(elt.split("///")[0],
								elt.split("///")[1].split("_"));
					}
					// Complete target value list related to parameter; only the last selection of
					// the last parameter goes without a separator
					String[] selections = paramValues[index].split("///");
					for (int selection = 0; selection < selections.length; selection++) {
						String elt = selections[selection];
						parameterStringRequest += (lastParameter && selection == selections.length - 1) ? parameterMap
								.get(elt)[0]
								+ "///"
								+ parameterMap.get(elt)[1]
								: parameterMap.get(elt)[0]
										+ "///"
										+ parameterMap.get(elt)[1]
										+ "<SEPARATOR>";
					}
				} else {
					// Default list of '+'-separated entries, each linking a
					// displayed value to the value sent
					HashMap<String, String> parameterMap = new HashMap<String, String>();
					// Entries map the displayed value to the value sent. For example, the list
					// "Yes///1+No///0" with value "No" adds "name///0".
					for (String elt : paramDefaultLists[index].split("\\+")) {
						parameterMap.put(elt.split("///")[0], elt.split("///")[1]);
					}

					parameterStringRequest += (lastParameter) ? paramNames[index]
							+ "///" + parameterMap.get(paramValues[index])
							: paramNames[index] + "///" + parameterMap.get(paramValues[index]) + "<SEPARATOR>";
				}
			}
			System.out.println(parameterStringRequest);	
		}
		
		

		return parameterStringRequest;
	}
}
