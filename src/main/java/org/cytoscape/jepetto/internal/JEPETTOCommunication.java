/*
 * Performs the plugin's HTTP exchanges: a multipart file upload, a URL-encoded form POST, a plain
 * GET returning text, and an image fetch. The three string-returning methods each build a fresh
 * client, pass the request through the one shared response handler, and close the client in a
 * finally block. Network and status failures are wrapped in ExperimentException with a short
 * message per cause. Apart from the logger and the handler, nothing is kept between calls, so the
 * methods can be called in any order.
 */
package org.cytoscape.jepetto.internal;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JEPETTOCommunication {
	
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	/**
	 * Shared by every client-based method, so status and empty-body rules are the same for all
	 * requests.
	 */
	private final ResponseHandler<String> responseHandler = new ResponseHandler<String>() {

		public String handleResponse(final HttpResponse response) throws IOException, HttpResponseException, ClientProtocolException {
			final int code = response.getStatusLine().getStatusCode();
			final HttpEntity entity = response.getEntity();
			
			logger.debug( "response code:"+Integer.toString(code) );

			// Any status of 300 or above is an error here, for example 404 becomes
			// HttpResponseException(404, reason), which callers report as "Server error";
			// redirects only reach this point when the client's redirect strategy does not follow
			// them.
			if ( code  >=300 ) {
				final String reason = response.getStatusLine().getReasonPhrase();
				logger.error(  "HTTP {} response: {}.", code, reason );
				throw new HttpResponseException( code, reason );
			}

			// A success status without a body is still a failure, so callers never get null back.
			if (entity == null) {
				logger.warn( "Empty response." );
				throw new ClientProtocolException("Response contains no content." );
			}

			// The charset comes from the response's Content-Type and falls back to ISO-8859-1 when
			// none is given.
			return EntityUtils.toString(entity);

		}
	};
	
	
	protected String uploadFile(final String urlString, final File file) throws ExperimentException {
		final FileBody fileBody = new FileBody(file);
		final StringBody upFile = new StringBody("yes", ContentType.TEXT_PLAIN);
		final StringBody submit = new StringBody("Upload", ContentType.TEXT_PLAIN);
	
		// The file goes in the "file" field, alongside the fixed "upFile" and "submit" fields the
		// form expects.
		final HttpEntity multipartEntity = MultipartEntityBuilder.create()
		    .addPart("file", fileBody)
		    .addPart("upFile", upFile)
		    .addPart("submit", submit)
		    .build();
		final HttpPost httpPost = new HttpPost(urlString);
		httpPost.setEntity(multipartEntity);
		
		@SuppressWarnings("resource")
		final CloseableHttpClient httpClient = HttpClients.createDefault();
	    // ConnectTimeoutException and HttpResponseException are both IOException subclasses, so
	    // they must be caught before the general IOException to keep their specific messages.
	    try {
	    	return httpClient.execute(httpPost, responseHandler);
	    } catch (final ConnectTimeoutException e) {
	    	throw new ExperimentException("Connection timeout", e);
		} catch (final HttpResponseException e) {
			throw new ExperimentException("Server error", e);
		} catch (final IOException e) {
			throw new ExperimentException("I/O error", e);
	    } finally {
	    	// Close failures are only logged, so they never hide the returned body or the
	    	// exception already being thrown.
	    	try {
				httpClient.close();
	    	} catch (final IOException e) {
	    		logger.warn("HttpClient connection not closed. {}", e.getMessage());
			}
	    }
	    
	}
	
	protected String sendForm(final String urlString, final List<NameValuePair> formParams) throws ExperimentException {
		// The lax strategy also follows redirects after a POST, so a redirect following the form
		// submission is fetched rather than rejected by the handler's 300+ check.
		final LaxRedirectStrategy redirectStrategy = new LaxRedirectStrategy();
		@SuppressWarnings("resource")
		final CloseableHttpClient httpClient = HttpClients.custom().setRedirectStrategy(redirectStrategy).build();
		final HttpPost post = new HttpPost(urlString);
		// Parameters are encoded as UTF-8, so non-ASCII values survive the form encoding.
		post.setEntity(new UrlEncodedFormEntity(formParams, Consts.UTF_8));
	    
	    try {
	    	return httpClient.execute(post, responseHandler);
	    } catch (final ConnectTimeoutException e) {
	    	throw new ExperimentException("Connection timeout", e);
		} catch (final HttpResponseException e) {
			throw new ExperimentException("Server error", e);
		} catch (final IOException e) {
			throw new ExperimentException("I/O error", e);
	    } finally {
	    	try {
				httpClient.close();
	    	} catch (final IOException e) {
	    		logger.warn("HttpClient connection not closed. {}", e.getMessage());
			}
	    }
	}
	
	/**
	 * Uses ImageIO directly without the shared handler; it returns null when no installed reader
	 * can decode the data, and I/O errors propagate unwrapped.
	 */
	protected Image retrieveImage(final String urlString) throws MalformedURLException, IOException {
		final URL url = new URL(urlString);
		return ImageIO.read(url);
	}
	
	/**
	 * GETs the URL and returns the body as text, with the same status and empty-body rules as the
	 * other requests.
	 */
	protected String readFile(final String urlString) throws ExperimentException {
		@SuppressWarnings("resource")
		final CloseableHttpClient httpClient = HttpClients.createDefault();
	    try {
		    final HttpGet get = new HttpGet(urlString);
		    return httpClient.execute(get, responseHandler);
	    } catch (final ConnectTimeoutException e) {
	    	throw new ExperimentException("Connection timeout", e);
		} catch (final HttpResponseException e) {
			throw new ExperimentException("Server error", e);
		} catch (final IOException e) {
			throw new ExperimentException("I/O error", e);
	    } finally {
	    	try {
				httpClient.close();
	    	} catch (final IOException e) {
	    		logger.warn("HttpClient connection not closed. {}", e.getMessage());
			}
	    }
	}
	
}
