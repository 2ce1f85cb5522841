/*
 * Stand-in for the remote analysis servers (not rebuilt): one small HTTP server on 127.0.0.1:80
 * answering the enrichment, path expansion and topology services, whatever the Host header, by
 * path only. Every reply is computed from the request and the shipped data; nothing is canned.
 */
package stubs.server;

import java.io.IOException;
import java.math.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import com.sun.net.httpserver.*;

public final class AnalysisServer {
	private static boolean started;
	private static final SecureRandom RANDOM = new SecureRandom();
	/** Enrichment sessions and the jobs of all three services; the oldest go past 500. */
	private static final Map<String, Object> STORE = new LinkedHashMap<>() {
		protected boolean removeEldestEntry(Map.Entry<String, Object> e) { return size() > 500; }
	};
	private static final Pattern JOB_FILE = Pattern.compile("^/(enrichnet|R-php-1/PPIvis|topogsa)/pages/tmp/([a-z_0-9]{5}_[0-9]{10})/([^/]+)$");

	private AnalysisServer() {}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	/** Starts the server once per JVM on daemon threads; returns at once if the port is taken. */
	public static synchronized void start() {
		if (started)
			return;
		started = true;
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }), 80), 50);
			server.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "analysis-server");
				t.setDaemon(true);
				return t;
			}));
			server.createContext("/", AnalysisServer::handle);
			// The dispatcher thread takes its daemon flag from the thread that starts the server.
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			System.out.println("Analysis server stand-in listening on 127.0.0.1:80");
		} catch (BindException e) {
			System.out.println("Analysis server stand-in: 127.0.0.1:80 is already in use, another instance answers there");
		} catch (IOException | InterruptedException e) {
			System.out.println("Analysis server stand-in not started: " + e);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath(), q = String.valueOf(ex.getRequestURI().getRawQuery());
			boolean post = ex.getRequestMethod().equalsIgnoreCase("POST");
			Map<String, List<String>> form = post ? form(ex) : Map.of();
			Matcher m = JOB_FILE.matcher(path);
			if (path.equals("/enrichnet/index.php") && post && q.contains("tmpdat=result")) {
				Enrichment job = new Enrichment(form, stored(one(form, "SESSION_NAME")) instanceof Graph g ? g : null);
				String id = job.id = store(job, false);
				ex.getResponseHeaders().add("Refresh", "0; url=pages/tmp/" + id + "/reload.php?temp=" + id);
				send(ex, 200, page("Job submitted", "<p>Job " + id + " is done: <a href=\"pages/tmp/" + id + "/result.php\">result</a>.</p>"));
			} else if (path.equals("/enrichnet/index.php")) {
				Graph uploaded = post && q.contains("network=uploaded") && form.containsKey("file") ? uploadedNetwork(one(form, "file")) : null;
				send(ex, 200, Enrichment.formPage(store(uploaded == null ? "built-in" : uploaded, true), uploaded));
			} else if (path.equals("/R-php-1/PPIvis/index.php") && post) {
				PathExpansion job = new PathExpansion(form);
				job.id = job.geneSet == null ? null : store(job, false);
				send(ex, 200, job.submitPage());
			} else if (path.equals("/topogsa/index.php") && post) {
				Topology job = new Topology(form);
				job.id = store(job, false);
				send(ex, 200, done("Topological analysis", job.summary(), job.id));
			} else if (m.matches()) {
				Object job = stored(m.group(2)), reply = null;
				String file = m.group(3);
				if (job instanceof Enrichment e && m.group(1).equals("enrichnet"))
					reply = e.file(file, post, form);
				else if (job instanceof PathExpansion p && m.group(1).startsWith("R-php"))
					reply = p.file(file);
				else if (job instanceof Topology t && m.group(1).equals("topogsa"))
					reply = t.file(file, post && q.contains("tmpdat=compare"), form);
				// Failures are plain text, so the app never takes one for an HTML page still being written.
				if (reply == null)
					send(ex, 404, "No file " + file + " for job " + m.group(2) + " here.\n");
				else if (reply instanceof byte[] png)
					send(ex, 200, "image/png", png);
				else
					send(ex, 200, (String) reply);
			} else {
				send(ex, 404, "Nothing at " + path + ".\n");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "Server failure: " + e + "\n");
		}
	}

	private static Object stored(String key) {
		synchronized (STORE) {
			return STORE.get(key);
		}
	}

	/** Stores a session or a job under a new id: "SESS" + 13 characters, or a job id. */
	private static String store(Object o, boolean session) {
		synchronized (STORE) {
			String id;
			do
				id = session ? "SESS" + random(13) : random(5) + "_" + System.currentTimeMillis() / 1000;
			while (STORE.containsKey(id));
			STORE.put(id, o);
			return id;
		}
	}

	private static String random(int n) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < n)
			sb.append("abcdefghijklmnopqrstuvwxyz0123456789_".charAt(RANDOM.nextInt(37)));
		return sb.toString();
	}

	/** An edge list of ids, one or two (tab or space separated) a line, as a network of node names. */
	private static Graph uploadedNetwork(String text) {
		Graph g = new Graph();
		for (String line : text.split("\r?\n")) {
			String[] f = line.trim().split("\\s+");
			if (f[0].isEmpty() || f[0].startsWith("#"))
				continue;
			if (f.length > 1)
				g.link(Data.D.nodeName(f[0]), Data.D.nodeName(f[1]));
			else
				g.add(Data.D.nodeName(f[0]));
		}
		return g;
	}

	/** The fields of a url-encoded or multipart (simple boundary split) form. */
	private static Map<String, List<String>> form(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Map<String, List<String>> form = new LinkedHashMap<>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/") && b.find()) {
			for (String part : body.split(Pattern.quote("--" + b.group(1)))) {
				int split = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
				if (name.find())
					form.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(utf8(part.substring(split + 4).replaceFirst("\r\n$", "")));
			}
		} else {
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				if (!pair.isEmpty())
					form.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
							.add(kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String utf8(String latin1) {
		return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	static String one(Map<String, List<String>> form, String key) {
		List<String> v = form.get(key);
		return v == null || v.isEmpty() ? "" : v.get(0).trim();
	}

	/** The ids of a newline-separated list, trimmed, without blanks and repeats. */
	static List<String> ids(String text) {
		List<String> out = new ArrayList<>();
		for (String s : text.split("\r?\n|\r"))
			if (!s.isBlank() && !out.contains(s.trim()))
				out.add(s.trim());
		return out;
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		send(ex, status, body.startsWith("<html>") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	/** An HTML page: starts with "<html>" and ends with "</html>", as the app's reader expects. */
	static String page(String title, String body) {
		return "<html><head><title>" + title + "</title></head><body>\n<h2>" + title + "</h2>\n" + body + "\n</body></html>";
	}

	/** A job's page: its job id ends a line, the next starts with "Notification" (lines get joined). */
	static String done(String title, String text, String id) {
		return page(title, "<p>" + text + "</p>\n<p>Job id: " + id + "\nNotification: done, see <a href=\"pages/tmp/" + id + "/result.php\">result.php</a>.</p>");
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A plain decimal with the given number of decimals. */
	static String fmt(double v, int decimals) {
		return String.format(Locale.ROOT, "%." + decimals + "f", v);
	}

	/** A plain decimal (no exponent) with four significant digits, for p- and q-values. */
	static String sig(double v) {
		return v == 0 ? "0" : new BigDecimal(v).round(new MathContext(4)).stripTrailingZeros().toPlainString();
	}

	/** The identifier mapping page: initial id, converted id (or "-"), present in the network. */
	static String maptable(List<String[]> rows) {
		StringBuilder sb = new StringBuilder("<table class=\"map\">\n<tr><th>Initial identifier</th><th>Converted identifier</th><th>Present in network</th></tr>\n");
		for (String[] r : rows)
			sb.append("<tr><td>").append(esc(r[0])).append("</td><td>").append(esc(r[1])).append("</td><td>").append(r[2]).append("</td></tr>\n");
		return page("Identifier mapping", sb.append("</table>").toString());
	}

	/** The node table of a graph view: stand-in Ensembl id and gene name of every node. */
	static String nodeTable(List<String> nodes) {
		StringBuilder sb = new StringBuilder("<table class=\"outer\">\n<tr><th>Identifier / gene names</th></tr>\n<tr><td><table class=\"inner\">\n");
		for (String n : nodes)
			sb.append("<tr><td><span class=\"id\">").append(esc(Data.D.idOf(n))).append("</span></td><td class=\"name\">").append(esc(n)).append("</td></tr>\n");
		return sb.append("</table></td></tr>\n</table>").toString();
	}

	/** A .lst file: the edges among the nodes, then each node without an edge on a line alone. */
	static String edgeList(Graph g, List<String> nodes) {
		StringBuilder sb = new StringBuilder(), alone = new StringBuilder();
		for (int i = 0; i < nodes.size(); i++) {
			boolean any = false;
			for (int j = 0; j < nodes.size(); j++)
				if (g.linked(nodes.get(i), nodes.get(j))) {
					any = true;
					if (i < j)
						sb.append(nodes.get(i)).append('\t').append(nodes.get(j)).append('\n');
				}
			if (!any)
				alone.append(nodes.get(i)).append('\n');
		}
		return sb.append(alone).toString();
	}
}
