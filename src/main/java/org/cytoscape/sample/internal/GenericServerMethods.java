/*
 * Static helpers for server panels that talk to an HTTP form and show the results in tables.
 * getPostParameters flattens form choices into a name///value string with <SEPARATOR> between
 * entries, and setPostParameters splits such a string back into request name/value pairs. getID
 * pulls a value out of an HTML page string with a regex, and the two table methods wrap data in a
 * read-only JEPETTOTable with common display settings.
 */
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

public abstract class GenericServerMethods extends JPanel {

	private static final long serialVersionUID = 6072221589011896171L;
	
	/**
	 * Returns capture group 1 of the first match, or null when nothing matches, so the pattern
	 * needs at least one group.
	 */
	protected static String getID(String htmlPage, String pattern) {
		String id = null;
		Pattern pID = Pattern.compile(pattern);
		Matcher mID = pID.matcher(htmlPage);
	
		if (mID.find()) {
			id = mID.group(1); 
		}
		else{System.out.println("FAIL, BITCH!");}
		System.out.println(id);
		return id;
	}
	
	protected static List<NameValuePair> setPostParameters(String params) {
		//split the "name///value" entries into name/value pairs
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// Example: "a///1<SEPARATOR>b" gives (a, 1) and (b, ""). An entry with more than one "///"
		// keeps only its first two pieces.
		for (String s : params.split("<SEPARATOR>") ) {
			if (s.split("///").length > 1) {
				paramList.add(new BasicNameValuePair(s.split("///")[0], s.split("///")[1]));
			}
			else {paramList.add(new BasicNameValuePair(s.split("///")[0], ""));}
		}
		return paramList;
	}
	
	/**
	 * parsingMethod must be a no-argument JEPETTOParser method returning String[][]. If invoking it
	 * fails, fileData stays null and is still handed to JEPETTOTable.
	 */
	protected static JTable getTableFromFile(String url, String file, Method parsingMethod, String[] colHeaders, String[] colTooltips, boolean isStat, int resizeModeValue) {
		String fileString=CyActivator.communication.readFile(url, file);
		JEPETTOParser parser= new JEPETTOParser(fileString);
		String[][] fileData = null;
		try {
			// The method is invoked with no arguments on the parser built from the file text.
			fileData = (String[][]) parsingMethod.invoke(parser);
		}
		catch (IllegalAccessException e) {e.printStackTrace();}
		catch (IllegalArgumentException e) {e.printStackTrace();}
		catch (InvocationTargetException e) {e.printStackTrace();}
		JTable t=new JEPETTOTable(fileData, colHeaders, colTooltips, isStat).getCreatedTable();
		t.setFillsViewportHeight(false);
		t.setAutoscrolls(true);
		// The resize mode is one of the JTable AUTO_RESIZE constants supplied by the caller.
		t.setAutoResizeMode(resizeModeValue);
		return t;
	}
	
	protected static JTable getTable(String[][] data, String[] colHeaders, String[] colTooltips, boolean isStat, int resizeModeValue) {
		JTable t=new JEPETTOTable(data, colHeaders, colTooltips, isStat).getCreatedTable();
		t.setFillsViewportHeight(false);
		t.setAutoscrolls(true);
		t.setAutoResizeMode(resizeModeValue);
		return t;
	}
	
	/**
	 * The three arrays are parallel and are indexed together. A null default list sends the value
	 * as typed. Otherwise the list, written "label///entry+label///entry", translates the chosen
	 * label. With a null name, each entry is "key_value" and every "///"-separated selection
	 * becomes its own key///value pair. With a name, the entry is the value sent under that name.
	 */
	protected static String getPostParameters(String[] paramNames, String[] paramValues, String[] paramDefaultLists) {
		String parameterStringRequest="";
		for (int index=0; index<paramNames.length;index++) {
			// Only the final piece written gets no trailing separator. For example, names {"a",
			// null}, values {"x", "L"} and defaults {null, "L///k_v"} give
			// "a///x<SEPARATOR>k///v".
			boolean lastParameter=(index+1) == paramNames.length;
			if (paramDefaultLists[index]==null) {parameterStringRequest+=(lastParameter)?paramNames[index]+"///"+paramValues[index]:paramNames[index]+"///"+paramValues[index]+"<SEPARATOR>";}
			else {
				if (paramNames[index]==null) {
					//case of a list of parameters
					HashMap<String,String[]> parameterMap = new HashMap<>();
					for (String elt: paramDefaultLists[index].split("\\+")) {
						parameterMap.put(elt.split("///")[0], elt.split("///")[1].split("_"));
					}
					// only the last selection of the last parameter goes without a separator
					String[] selections=paramValues[index].split("///");
					for (int selection=0; selection<selections.length; selection++) {
						String elt=selections[selection];
						parameterStringRequest+=(lastParameter && selection==selections.length-1)?parameterMap.get(elt)[0]+"///"+parameterMap.get(elt)[1]:parameterMap.get(elt)[0]+"///"+parameterMap.get(elt)[1]+"<SEPARATOR>";
					}
				}
				else{
					//case of a single parameter
					HashMap<String,String> parameterMap = new HashMap<>();
					for (String elt: paramDefaultLists[index].split("\\+")) {
						parameterMap.put(elt.split("///")[0], elt.split("///")[1]);
					}
					parameterStringRequest+=(lastParameter)?paramNames[index]+"///"+parameterMap.get(paramValues[index]):paramNames[index]+"///"+parameterMap.get(paramValues[index])+"<SEPARATOR>";
				}
			}	
			System.out.println(parameterStringRequest);
		}	
		return parameterStringRequest;	
	}
}
