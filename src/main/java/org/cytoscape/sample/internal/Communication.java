package org.cytoscape.sample.internal;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Class contains methods allowing the communication and the data exchange with
 * the server through http
 * 
 */

public class Communication {

	/**
	 * Retries in progress of the current readFile: a page that stays an error page or incomplete is
	 * read again at most 10 times.
	 */
	private int retries;

	/**
	 * Sends a file to the server
	 * 
	 * @param serverURL
	 *            URL of the initialization of the experiment
	 * @param file
	 *            File file containing information from the user (network or
	 *            gene/protein set)
	 * @return String HTML code from the server when the file has been
	 *         successfully submitted
	 */

	public String uploadFile(String serverURL, File file) {

		// Every call builds its own client, so no connection or cookie is shared between requests.
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(serverURL);

		MultipartEntity mpEntity = new MultipartEntity();
		ContentBody cbFile = new FileBody(file);
		mpEntity.addPart("file", cbFile);
		try {
			// If a text part cannot be encoded, it is left out and the file is still posted.
			mpEntity.addPart("upFile", new StringBody("yes"));
			mpEntity.addPart("submit", new StringBody("Upload"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		httppost.setEntity(mpEntity);

		HttpResponse response = null;
		String htmlPage = null;

		try {
			response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				htmlPage = readPage(entity);
			} else {
				System.out.println("Problem occured while retrieving information from the server");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null when the request failed or the response had no body.
		return htmlPage;
	}

	/**
	 * Sends a http request to the server that will be redirected to another URL
	 * 
	 * @param serverURL
	 *            URL of the initialization of the experiment
	 * @param paramRequest
	 *            List<NameValuePair> Information sent to the server in the form
	 *            (pairs)
	 * @param expTimeID
	 *            Regex pattern extracting the experiment ID from the response
	 *            headers
	 * @return String Array containing the experiment ID and the result from the
	 *         server
	 */

	public String[] sendForm(String serverURL, List<NameValuePair> paramRequest, Pattern expTimeID) {

		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(serverURL);

		String tmpId = null;
		String htmlPage = null;

		try {

			httppost.setEntity(new UrlEncodedFormEntity(paramRequest, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);

			// Only the first header whose value matches is used; the pattern must have a capture
			// group, and group 1 is taken as the experiment ID.
			search: for (Header h : response.getAllHeaders()) {
				Matcher m = expTimeID.matcher(h.getValue());

				if (m.find()) {
					tmpId = m.group(1);

					int currentTime = 0;
					int totalTime = 0;

					// Polls every 2 seconds; 150 polls make 300 seconds, so the user is asked
					// every 5 minutes (second prompt: totalTime 2, "10 minutes").
					do {
						Thread.sleep(2000);
						currentTime++;
						boolean continueExp = true;

						// Every 5mn
						if (currentTime == 150) {

							currentTime = 0;
							totalTime++;
							// The dialog blocks this thread, so polling pauses while the question
							// is open.
							int answer = JOptionPane.showConfirmDialog(
									JEPETTOResultsPanel.resultsTabbedPanel,
									"The experiment started " + totalTime * 5 + " minutes ago."
											+ System.getProperty("line.separator") + "If you submitted a big gene/protein set (>1000)"
											+ System.getProperty("line.separator") + "or uploaded a network, this may be normal."
											+ System.getProperty("line.separator") + "Would you like to continue the experiment?",
									"Update: " + totalTime * 5 + " minutes", JOptionPane.YES_NO_OPTION);

							// The user chose to stop the experiment
							if (answer == JOptionPane.NO_OPTION) {
								// Only an explicit "No" stops polling; closing the dialog
								// returns CLOSED_OPTION and polling goes on.
								continueExp = false;
								System.out.println("NO OPTION");
							}
						}

						if (continueExp) {
							htmlPage = readFile("http://enrichment-server.example/enrichnet/pages/tmp/" + tmpId + "/", "result.php");

							// A page counts as finished only if it was read, is not a server error
							// page and ends with a closing html tag; otherwise (a failed read, null,
							// included) the loop sleeps and asks again.
							if (htmlPage == null || htmlPage.startsWith("<html><head><title>Error") | !htmlPage.endsWith("</html>")) {
								continue;
							}
							// Leaves the header loop too, so later headers are not matched again.
							break search;
						} else {
							// A stopped experiment returns its ID with a null page.
							htmlPage = null;
							break;
						}

					} while (true);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// tmpId is null when no header matched; htmlPage is null when the user stopped, or a
		// request failed.
		return new String[] { tmpId, htmlPage };
	}

	/**
	 * Sends a http request to the server that will not be redirected to another
	 * URL
	 * 
	 * @param serverURL
	 *            URL of the initialization of the experiment
	 * @param paramRequest
	 *            List<NameValuePair> Information sent to the server in the form
	 *            (pairs)
	 * @return String Result from the server
	 */

	public String sendForm(String serverURL, List<NameValuePair> paramRequest) {
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(serverURL);

		String htmlPage = null;

		try {
			httppost.setEntity(new UrlEncodedFormEntity(paramRequest, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				htmlPage = readPage(entity);
			} else {
				System.out.println("Problem occured while retrieving information from the server");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return htmlPage;
	}

	/**
	 * Method to retrieve an image (png, tiff, pdf) from the server
	 * 
	 * @param serverURL
	 *            URL of the server
	 * @param file
	 *            Name of the file to retrieve
	 * @return Image Image or null if problem
	 */

	public Image retrieveImage(String serverURL, String file) {
		Image img = null;

		try {
			// The name is appended directly, so serverURL must end with a separator. ImageIO
			// returns null when no reader handles the format.
			URL location = new URL(serverURL + file);
			img = ImageIO.read(location);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

	/**
	 * Method to read the file dump by the search algorithm
	 * 
	 * @param serverURL
	 *            URL of the server
	 * @param file
	 *            Name of the file to retrieve
	 * @return String File read from the server or null
	 */

	public String readFile(String serverURL, String file) {
		String myResFile = null;

		// A null file name requests serverURL itself.
		String request = (file == null) ? serverURL : serverURL + file;

		HttpClient httpclient = new DefaultHttpClient();

		HttpGet httpreq = new HttpGet(request);

		try {
			HttpResponse response = httpclient.execute(httpreq);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				// These files are read with a newline after each line so rows stay separate;
				// everything else has its line breaks dropped.
				if (file == "enrichnet_ranking_table.txt" | file == "tissue_specificity_matrix.txt" | (file != null && file.endsWith("lst"))
						| (file != null && file.endsWith("nda"))) {
					myResFile = readPage(entity, "\n");
				} else {
					myResFile = readPage(entity);
				}

				// Error page or incomplete html page: ask again, at most 10 times
				if ((myResFile.startsWith("<html><head><title>Error") | !myResFile.endsWith("</html>")) & myResFile.startsWith("<html>") && retries < 10) {
					Thread.sleep(500);
					retries++;
					myResFile = readFile(serverURL, file);
					retries--;
				}
			} else {
				// A response without a body leaves the result null.
				System.out.println("The file " + file + " is empty");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return myResFile;

	}

	/**
	 * Method to retrieve the result from a http request
	 * 
	 * @param entity
	 *            HttpEntity The response (HTTP)
	 * @return String Pretty html code
	 */

	public String readPage(HttpEntity entity) {
		// readLine strips line terminators, so the lines are joined with no separator, and bytes
		// are decoded with the platform default charset. If reading fails, the text read so far
		// is returned, and the reader and stream are closed.
		String line;
		StringBuilder sb = new StringBuilder();

		try (InputStream is = entity.getContent(); BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Method to retrieve the result from a http request
	 * 
	 * @param entity
	 *            HttpEntity The response (HTTP)
	 * @param newlineChar
	 *            String Character to specify the end of each line
	 * @return String Pretty html code
	 */

	public String readPage(HttpEntity entity, String newlineChar) {
		String line;
		StringBuilder sb = new StringBuilder();

		try (InputStream is = entity.getContent(); BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
			while ((line = br.readLine()) != null) {
				// The separator follows every line, the last one included: lines "a" and "b" give
				// "a\nb\n".
				sb.append(line + newlineChar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

}
