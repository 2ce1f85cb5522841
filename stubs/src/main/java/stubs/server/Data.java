/*
 * Stand-in for the remote analysis servers (not rebuilt), which computes every reply from the
 * request and the shipped data: this reads that data from the classpath (stand-in genes and ids,
 * modules, interaction network, tissue expression, annotation gene sets) and maps identifiers.
 */
package stubs.server;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

final class Data {
	/** An annotation gene set: database code, annotation as reported, member symbols. */
	record GeneSet(String db, String annotation, List<String> members) {
		private int cut() { // end of the id: "GO:0006915~name", "hsa04110:name"; -1 for plain names
			int t = annotation.indexOf('~');
			return t > 0 ? t : annotation.indexOf(':');
		}
		String id() { return cut() > 0 ? annotation.substring(0, cut()) : annotation; }
		String name() { return annotation.substring(cut() + 1); }
	}

	static final Data D = new Data();

	final Map<String, String> idOfSymbol = new LinkedHashMap<>(), module = new HashMap<>();
	private final Map<String, String> byUpper = new HashMap<>(), expression = new HashMap<>(), tissueGroup = new HashMap<>();
	final List<String> tissues = new ArrayList<>();
	private final List<String> links = new ArrayList<>(); // "a b" or "a b?" (low confidence)
	final List<GeneSet> geneSets = new ArrayList<>();
	private final Map<Boolean, Graph> networks = new HashMap<>();

	private Data() {
		String mod = "";
		for (String[] f : read("network.txt")) {
			if (f[0].startsWith("= ")) {
				mod = f[0].substring(2);
				continue;
			}
			idOfSymbol.put(f[1], f[0]);
			module.put(f[1], mod);
			expression.put(f[1], f[2]);
			byUpper.put("ID " + f[0].toUpperCase(Locale.ROOT), f[1]);
			byUpper.put("SYMBOL " + f[1].toUpperCase(Locale.ROOT), f[1]);
			for (String partner : f[3].split(" "))
				if (!partner.equals("-"))
					links.add(f[1] + " " + partner);
		}
		for (String[] f : read("tissues.txt")) {
			tissues.add(f[0]);
			tissueGroup.put(f[0], f[1]);
		}
		for (String[] f : read("genesets.txt"))
			geneSets.add(new GeneSet(f[0], f[1], Arrays.asList(f[2].split(","))));
	}

	private static List<String[]> read(String file) {
		List<String[]> rows = new ArrayList<>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(Data.class.getResourceAsStream("/stubs/server/" + file), StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;)
				if (!line.isBlank() && !line.startsWith("#"))
					rows.add(line.split("\t"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return rows;
	}

	/** The built-in network; "string900" (sparse) leaves out the low-confidence links. */
	synchronized Graph network(String variant) {
		return networks.computeIfAbsent("string900".equals(variant), sparse -> {
			Graph g = new Graph();
			idOfSymbol.keySet().forEach(g::add);
			for (String l : links)
				if (!sparse || !l.endsWith("?"))
					g.link(l.substring(0, l.indexOf(' ')), l.substring(l.indexOf(' ') + 1).replace("?", ""));
			return g;
		});
	}

	/** A node name for an uploaded network id: the symbol of a shipped id, else the id itself. */
	String nodeName(String id) {
		return byUpper.getOrDefault("ID " + id.toUpperCase(Locale.ROOT), id);
	}

	/** The stand-in Ensembl id of a node, or the node name itself for a plain id. */
	String idOf(String node) {
		return idOfSymbol.getOrDefault(node, node);
	}

	/** Identifier format of a form value ("ensembl_gene_id" or "ENSEMBL ID", ...). */
	static String format(String value) {
		String v = value.toLowerCase(Locale.ROOT);
		return v.contains("ensembl") ? "ensembl" : v.contains("hgnc") ? "symbol" : "other";
	}

	/**
	 * The node name of an input id, or null: stand-in Ensembl ids and HGNC symbols map through the
	 * shipped table (case-insensitive); an Ensembl-format id that is a plain node of the network
	 * maps to itself; other formats map nothing.
	 */
	String map(String input, String format, Graph g) {
		String u = input.toUpperCase(Locale.ROOT);
		if (format.equals("symbol"))
			return byUpper.get("SYMBOL " + u);
		if (!format.equals("ensembl"))
			return null;
		if (byUpper.containsKey("ID " + u))
			return byUpper.get("ID " + u);
		for (String n : g.names)
			if (n.equalsIgnoreCase(input))
				return n;
		return null;
	}

	/** Whether a gene is expressed in a tissue; genes without shipped data count as expressed. */
	boolean expressed(String gene, String tissue) {
		String e = expression.getOrDefault(gene, "all");
		boolean listed = false;
		for (String t : e.substring(e.indexOf(':') + 1).split(","))
			listed |= t.equals(tissue) || t.equals(tissueGroup.get(tissue));
		return e.equals("all") || e.startsWith("only:") == listed;
	}

	List<GeneSet> sets(String db) {
		List<GeneSet> out = new ArrayList<>();
		for (GeneSet s : geneSets)
			if (s.db().equals(db))
				out.add(s);
		return out;
	}
}
