package org.cytoscape.sample.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Class for parsing results from the server.
 * A method for every type of parsing is contained in this class.
 *
 */
public class JEPETTOParser {
	
	/**
	 * String to be parsed
	 */
	private static String htmlcode;
	
	/**
	 * Constructor
	 * @param htmlcode Set the string to be parsed
	 */
	public JEPETTOParser(String htmlcode) {
		// The text is held in a static field, so constructing any JEPETTOParser replaces the input read
		// by every JEPETTOParser instance. Read the results of one before creating the next.
		JEPETTOParser.setHtmlcode(htmlcode);
	}
	
	/**
	 * Method for retrieving summary information of an enrichment analysis returned by TopoGSA
	 * @return a Double Array containing the values
	 */
    public Double[] readDataFromRankingtop(){
    	// With no match, all seven entries stay null.
    	Double[] values = new Double[7];
		// Without DOTALL, '.' does not cross line breaks, so the table must sit on one line to
		// match. The six groups are the cells after the first row.
		Pattern p = Pattern.compile("<table.+?</tr>.+?</td><td.+?>(.+?)</td><td.+?>(.+?)</td><td.+?>(.+?)</td><td.+?>(.+?)</td><td.+?>(.+?)</td><td.+?>(.+?)</td></tr></table>");
		Matcher m = p.matcher(getHtmlcode());
		if (m.find()){
			// A non-numeric cell makes parseDouble throw NumberFormatException.
			values[0] = Double.parseDouble(m.group(1));
			values[1] = Double.parseDouble(m.group(2));
			values[2] = Double.parseDouble(m.group(3));
			values[3] = Double.parseDouble(m.group(4));
			values[4] = Double.parseDouble(m.group(5));
			values[5] = Double.parseDouble(m.group(6));
			// Slot 6 is not read from the page. It is set to 1.0 only when the table matched.
			values[6] = 1.0;
		}
		return values;
    }
	
	/**
	 * Method for retrieving ordered labels in the SVG scatter plot returned by TopoGSA
	 * @return a Map containing the data
	 */
    public Map<Integer, String> readLabelFromSvgplot(){
    	Map <Integer, String> mapLabel = new HashMap<Integer, String>();
		Pattern p = Pattern.compile("dlabs\\.push\\(\"(.+?)\"\\)");
		Matcher m = p.matcher(getHtmlcode());
		// Keys start at 1 and follow the order of the dlabs.push calls. readDataFromTop5 rows
		// refer to these keys through their clickdata number.
		int i = 1;
		while (m.find()){
			mapLabel.put(i, m.group(1));
			i++;
		}
		return mapLabel;
    }
    
    /**
     * Method for merging labels from SVG and the top 5 scores returned by TopoGSA
     * @param rows Rows from the results table
     * @param labels Labels from the SVG
     * @return a Map containing the merged data
     */
    public static Map<String[], Double[]> mergeSvgplotTop5(Map<String[], Double[]> rows, Map<Integer, String> labels){
    	// Keys are arrays, which HashMap compares by identity, so entries are reached by iterating
    	// rather than by lookup with an equal array.
    	Map<String[], Double[]> values = new HashMap<String[], Double[]>();
    	for (String[] s : rows.keySet()){
    		// s[0] is the clickdata number and s[1] the name. The new key is {name, label}, and a
    		// number with no label, or a row with no number, gives a null label.
    		String[] smap = {s[1], s[0] == null ? null : labels.get(Integer.parseInt(s[0]))};
    		values.put(smap, rows.get(s));
    	}
    	return values;
    }
	
	/**
	 * Method for retrieving the top 5 scores returned by TopoGSA
	 * @return a Map containing the data
	 */
    public Map<String[], Double[]> readDataFromTop5(){
    	Map<String[], Double[]> values = new HashMap<String[], Double[]>();
		Pattern p = Pattern.compile("<table.+?</tr></thead>(<tr>.+?</tr>)</table>");
		Pattern pr = Pattern.compile("<tr>(.+?)</tr>");
		Pattern pi = Pattern.compile("id='clickdata(\\d+?)'");
		// Group 2 is the cell text without an optional " (...)" suffix. In a row, the first match
		// is the name and later matches are the numbers.
		Pattern pc = Pattern.compile("'>((.+?)(\\s\\(.+?\\)?)?)<");
		Matcher m = p.matcher(getHtmlcode());
		if (m.find()){
			String table = m.group(1);
			Matcher mr = pr.matcher(table);
			while (mr.find()){
				String row = mr.group(1);
				String[] id = new String[2];
				Matcher mi = pi.matcher(row);
				if (mi.find()){
					id[0] = mi.group(1);
				} else{
					id[0] = null;
				}
				Matcher mc = pc.matcher(row);
				// Up to seven numeric cells fit, and unfilled slots stay null. A row with no
				// clickdata id keeps a null id[0].
				Double[] rowval = new Double[7];
				int i = 0;
				while (mc.find()){
					if (i == 0){
						id[1] = mc.group(2);
						i++;
					}
					else{
						rowval[i-1] = Double.parseDouble(mc.group(2));
						i++;
					}
				}
				values.put(id, rowval);
			}
		}
		return values;
    }
    
	/**
	 * Method for retrieving the translation between Ensembl Protein ID and gene symbol from the result page
	 * @return a Map containing the data
	 */
    public HashMap<String, String> readDataFromVisualGraph(){
    	HashMap<String, String> values = new HashMap<String, String>();
    	// Group 2 is the inner table after the "Identifier / gene names" header, with or without "
    	// / external link".
    	Pattern p = Pattern.compile("<table.+?>.+?Identifier\\s/\\sgene\\snames(\\s/\\sexternal\\slink)?.+?<table.+?>(.+?)</table>");
    	Pattern p1 = Pattern.compile("<tr><td><span.+?>(.+?)</span>\\s?</td><td.+?>(.+?)<.+?</tr>");
    	Matcher m = p.matcher(getHtmlcode());

    	if (m.find()){
    		System.out.println("MATCH 1");
    		String conversionTable = m.group(2);
    		Matcher m1 = p1.matcher(conversionTable);
    		while (m1.find()){
    			String ensembl = m1.group(1);
    			String current = m1.group(2);
    			// Keyed by gene name, with the Ensembl id from the span as the value. A repeated
    			// name keeps the last id.
    			values.put(current, ensembl);
    		}
    	}

    	System.out.println("DONE");
    	return values;
    }
	
	/**
	 * Method for reading a .lst file returned by EnrichNet
	 * @return a ArrayList containing the data
	 */
    public ArrayList<String[]> readDataFromLst(){
    	String[] rowValues = getHtmlcode().split("\\n");
    	ArrayList<String[]> values = new ArrayList<String[]>();
    	for (String s : rowValues){
    		values.add(s.split("\\s"));
    	}
    	return values;
    }
	
	/**
	 * Method for reading a .nda file returned by EnrichNet
	 * @return a HashMap containing the data
	 */
    public HashMap<String, String> readDataFromNda(){
    	String[] rowValues = getHtmlcode().split("\\n");
    	HashMap<String, String> values = new HashMap<String, String>();
    	int ix = 0;
    	for (String s : rowValues){
    		// The first line is a header and is skipped. Every other line must contain " = ", or
    		// index [1] throws.
    		if (ix == 0){
    			ix++;
    		} else{
    			values.put(s.split("\\s=\\s")[0], s.split("\\s=\\s")[1]);
    		}
    	}
    	return values;
    }
	
	/**
	 * Method for retrieving tissue specificity scores of a data set
	 * @return a 2D array containing the data
	 */
    public String[][] readDataFromTissueSpecificity(){
    	String[] rowValues = getHtmlcode().split("\\n");
    	ArrayList<String[]> values = new ArrayList<String[]>();
		int index = 0;
    	for (String s : rowValues){
    		String[] vals = s.split("\\t");
    		if (index == 0){
    			// The header gets an empty leading cell so its columns line up with data rows,
    			// which start with a row label.
    			String[] firstLine = new String[vals.length+1];
    			firstLine[0]="";
    			for (int i=0;i<vals.length;i++){
    				firstLine[i+1]=vals[i];
    			}
    			values.add(firstLine);
    			index++;
    		} else{
    			values.add(vals);
    		}
    	}
    	// The header row is excluded, so the row count is lines minus 1. Each row holds up to 61
    	// fields, and unfilled cells stay null.
    	String[][] valuesTable = new String[values.size()-1][56+5];
    	int row = 0;
    	for (String[] s1 : values){
    		if (row == 0){
    			row++;
    			continue;
    		}
    		int col = 0;
    		for (String s2 : s1){
    			valuesTable[row-1][col] = s2;
    			col++;
    		}
   			row++;
    	}
    	return valuesTable;
    }
	
	/**
	 * Method for retrieving results from EnrichNet
	 * @return a 2D array containing the data
	 */
    public String[][] readDataFromRanking(){
    	ArrayList<String[]> values = new ArrayList<String[]>();
    	// Double quotes are removed before splitting, so cells come out unquoted.
    	String cleanFile = getHtmlcode().replaceAll("\"", "");
    	String[] lines = cleanFile.split("\\n");
    	for (String line : lines){
    		values.add(line.split("\\t"));
    	}
    	String[][] valuesTable = new String[values.size()-1][4];
    	int row=0;
    	for (String[] s1 : values){
    		if (row == 0){
    			row++;
    			continue;
    		}
    		int col=0;
    		for (String s2 : s1){
    			// Field 3 is dropped, field 4 goes to column 3, and field 5 is appended to column
    			// 0. Example: "A B C D E F" becomes {"A (F)", "B", "C", "E"}.
    			if (col >= 3){
    				if (col == 3){
    					col++;
    				} else {
    					if (col == 5){
    						valuesTable[row-1][0] = valuesTable[row-1][0]+" ("+s2+")";
    					} else {
    						valuesTable[row-1][col-1] = s2;
    					}
    					col++;
    				}
    			} else {
    				valuesTable[row-1][col] = s2;
    				col++;
    			}
    		}
    		row++;
    	}

    	return valuesTable;
    }
	
	/**
	 * Method for retrieving correlation values between two networks returned by EnrichNet
	 * @return a Double Array containing the values
	 */
    public Double[] readCorrelationValues(){
    	Pattern p = Pattern.compile("<b>Absolute\\sPearson\\scorrelation.+?</b>.+?<b>(.+?)</b>.+?<b>XD-score\\ssignificance\\sthreshold:.+?</b>.+?<b>(.+?)</b>", Pattern.DOTALL);
    	Matcher m = p.matcher(getHtmlcode());
    	Double[] values = new Double[2];
    	if (m.find()){
    		String pearsonCorrelationValue = m.group(1);
    		String xdScoreCorrelationValue = m.group(2);
    		// "NA" gives null, the same as no match, so callers must check for null. DOTALL lets
    		// the pattern span lines.
    		if (pearsonCorrelationValue.matches("NA")){
    			values = null;
    		} else {
        		values[0] = Double.parseDouble(pearsonCorrelationValue);
        		values[1] = Double.parseDouble(xdScoreCorrelationValue);
    		}
    	} else{
    		values = null;
    	}
		return values;
    }
	
	/**
	 * Method for reading a .maptable file returned by EnrichNet
	 * @return a 2D array containing the data
	 */
    public String[][] readDataFromMaptable(){
        // DOTALL is set and the loop runs over every table, taking the rows after each header row.
        Pattern p = Pattern.compile("<table.+?</tr>(<tr>.+?</tr>)</table>", Pattern.DOTALL);
    	Matcher m = p.matcher(getHtmlcode());
    	ArrayList<String[]> values = new ArrayList<String[]>();
    	while (m.find()){
    		String table = m.group(1);
    		// Each match yields the last three cells before a row end.
    		Pattern pc = Pattern.compile("(<td>(.+?)</td><td>(.+?)</td><td>(.+?)</td>)+</tr>");
    		Matcher mc = pc.matcher(table);
    		while (mc.find()){
    			String[] row = new String[3];
    			row[0] = mc.group(2);
    			row[1] = mc.group(3);
    			row[2] = mc.group(4);
    			values.add(row);
    		}
    	}
    	String[][] data = new String[values.size()][3];
    	int row = 0;
    	for (String[] s : values){
   			data[row][0] = s[0];
   			data[row][1] = s[1];
   			data[row][2] = s[2];
   			row++;
    	}
		return data;
    }
	
	/**
	 * Method for retrieving statistical values returned by EnrichNet
	 * @return a 2D array containing the data
	 */
    public String[][] readDataFromStat(){
        // Groups 3 and 4 are the optional style attributes, so the third data row is group 5.
        Pattern p = Pattern.compile("<table.+?><tr>.+?</tr><tr><th>Uploaded\\sgene/protein\\sset</th>(.+?)</tr><tr><th>100\\srandom\\ssimulations\\s\\(mean\\)</th>(.+?)</tr><tr(\\sstyle=\"margin-top:5px;\")?><th(\\sstyle=\"color:\\sdarkgray;\")?>Static.+?</th>(.+?)</tr></table>");
    	Matcher m = p.matcher(getHtmlcode());
    	String[][] data = new String[3][6];
    	data[0][0] = "Data set";
    	data[1][0] = "Rand sim";
    	data[2][0] = "Entire network";
    	if (m.find()){
    		String rUp = m.group(1);
    		String rSim = m.group(2);
    		String rStat = m.group(5);
    		String[] statRows = {rUp, rSim, rStat};
    		// A cell "0.5 (&plusmn;0.1)" becomes "0.5 (0.1)". Columns 1 to 5 hold values. With no
    		// match, only the column 0 labels are set.
    		Pattern pc = Pattern.compile("<th.*?>(.+?)(\\s\\(\\&plusmn;(.+?)\\))?</th>", Pattern.DOTALL);
    		int row = 0;
    		for (String r : statRows){
    			int col = 1;
    			Matcher mc = pc.matcher(r);
    			while (mc.find()){
    				String val = "";
    				val = val + mc.group(1);
    				if (mc.group(3) != null){
    					val = val + " (" + mc.group(3) + ")";
    				}
       				data[row][col] = val;
       				col++;
    			}
   				row++;
    		}
    	}
    	return data;
    }

	/**
	 * Getter method for htmlcode
	 */
	public static String getHtmlcode() {
		return htmlcode;
	}

	/**
	 * Setter method for htmlcode
	 * @param htmlcode
	 */
	public static void setHtmlcode(String htmlcode) {
		JEPETTOParser.htmlcode = htmlcode;
	}

}
