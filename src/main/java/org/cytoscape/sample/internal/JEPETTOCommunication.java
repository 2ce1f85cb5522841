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
 * Server connexion in order to do the enrichment
 */
public class JEPETTOCommunication
{
  /**
   * Retries in progress of the current readFile: a page that stays an error page or incomplete is
   * read again at most 10 times.
   */
  private int retries;

  /**
   * Upload the gene expression file and return the post result page
   * @param url = string that give the server url
   * @param nomfic = File that give the path of the file
   * @return the page wascreate in order to do the enrichment by the server (String)
   */
  protected String uploadFile(String url, File nomfic)
  {
    // Each call builds a new client, so no connection or cookie state is shared between requests.
    HttpClient httpclient = new DefaultHttpClient();
    HttpPost httppost = new HttpPost(url);

    MultipartEntity mpEntity = new MultipartEntity();
    ContentBody cbFile = new FileBody(nomfic);
    // Field names and values follow the server's upload form. The method returns null if the
    // request fails or the response has no body.
    mpEntity.addPart("file", cbFile);
    try
    {
      mpEntity.addPart("upFile", new StringBody("yes"));
      mpEntity.addPart("submit", new StringBody("Upload"));

    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }

    httppost.setEntity(mpEntity);

    String htmlPage = null;
    try
    {
      HttpResponse response = httpclient.execute(httppost);
      HttpEntity entity = response.getEntity();

      if (entity != null)
      {
        htmlPage = readPage(entity);
      }
      else
      {
        System.out.println("Problem occured while retrieving information from the server");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return htmlPage;
  }
 


  /**
   *  Send the form to the EnrichNet server and poll for the result page
   * @param url = the server main web page
   * @param paramRequest = list of request parameters
   * @param regex = the regular expression in order to find the page id
   * @return the results files of the enrichment analysis. The first string correspond to the ID of the results in the server and the second one to the receive "result.php" page (String[]).
   */
  protected String[] sendForm(String url, List<NameValuePair> paramRequest, Pattern regex)
  {
    HttpClient httpclient = new DefaultHttpClient();
    HttpPost httppost = new HttpPost(url);
    String htmlPage = null;
    String tmpId = null;

    try
    {
      // Parameters are sent form-encoded as UTF-8.
      httppost.setEntity(new UrlEncodedFormEntity(paramRequest, "UTF-8"));
      HttpResponse response = httpclient.execute(httppost);

      // The job id is capture group 1 of the first response header whose value matches, so the
      // pattern must define that group.
      headers:
      for(Header h : response.getAllHeaders())
      {
        Matcher m = regex.matcher(h.getValue());
        if (m.find())
        {
          tmpId = m.group(1);

          int currentTime = 0;
          int totalTime = 0;

          while(true)
          {
            // Polls every 2 s. 150 polls is 300 s, so the user is asked every 5 minutes; after 450
            // polls the prompt says 15 minutes.
            Thread.sleep(2000);
            
            // if experiment run more than 5 mins = ask if the result is abnormal
            currentTime++;
            if (currentTime == 150)
            {
              currentTime = 0;
              totalTime++;
              
              int choice =
                  JOptionPane.showConfirmDialog(JEPETTOResultsPanel.resultsTabbedPanel,
                      "The experiment started "+(totalTime*5)+" minutes ago."+System.getProperty("line.separator")+
                        "If you submitted a big gene/protein set (>1000)"+System.getProperty("line.separator")+
                        "or uploaded a network, this may be normal."+System.getProperty("line.separator")+
                        "Would you like to continue the experiment?",
                      "Update: "+(totalTime*5)+" minutes", JOptionPane.YES_NO_OPTION);

              // if choice = no option 
              if (choice == JOptionPane.NO_OPTION)
              {
                // This break leaves only the polling loop, so the remaining headers are still
                // scanned and the page stays null.
                System.out.println("NO OPTION");
                htmlPage = null;
                break;
              }
            }

            htmlPage = readFile("http://server.example/enrichnet/pages/tmp/" + tmpId + "/", "result.php");

            // A page counts as complete only when it was read, is not the server's error page and
            // ends with the closing html tag. Only then is the header loop left; a failed read
            // (null) is polled again.
            if ((htmlPage != null) && (!htmlPage.startsWith("<html><head><title>Error")) && (htmlPage.endsWith("</html>")))
              break headers;
          }
        }
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    // Both entries are null when no header matched. The id can be set while the page is null,
    // after a refused prompt or a failure.
    return new String[]{tmpId, htmlPage};
  }

  /**
   * Send the form to the EnrichNet server
   * @param url = the server main web page
   * @param paramRequest = list of request parameters
   * @return the results files of the enrichment analysis (String).
   */
  protected String sendForm(String url, List<NameValuePair> paramRequest)
  {
    HttpClient httpclient = new DefaultHttpClient();
    HttpPost httppost = new HttpPost(url);
    String htmlPage = null;

    try
    {
      httppost.setEntity(new UrlEncodedFormEntity(paramRequest, "UTF-8"));
      HttpResponse response = httpclient.execute(httppost);
      HttpEntity entity = response.getEntity();

      if (entity != null)
      {
        htmlPage = readPage(entity);
      }
      else
      {
        System.out.println("Problem occured while retrieving information from the server");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return htmlPage;
  }

  /**
   * Get an image from the server
   * @param url = String of the graphic URL server
   * @param name  = name of the image
   * @return the figure corresponding to the name (Image)
   */
  protected Image retrieveImage(String url, String name)
  {
    Image img = null;
    try
    {
      // The name is appended directly, so the url must end with its own separator. Null is
      // returned on any failure.
      URL location = new URL(url+name);
      img = ImageIO.read(location);
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
    }
    return img;
  }

  /**
   * Read the result page or download the file
   * @param url = String of the URL server
   * @param myFile  = String of the file/page to download/read (null if main page).
   * @return the page/file (String).
   */
  protected String readFile(String url, String myFile)
  {
    String myResFile = null;
    // A null file name requests the url itself.
    String request = (myFile == null ? url : url+myFile);

    HttpClient httpclient = new DefaultHttpClient();

    HttpGet httpreq = new HttpGet(request);

    try
    {
      HttpResponse response = httpclient.execute(httpreq);
      HttpEntity entity = response.getEntity();

      if (entity != null)
      {

        if ((myFile == "enrichnet_ranking_table.txt") | (myFile == "tissue_specificity_matrix.txt")
            | ((myFile != null) && (myFile.endsWith("lst"))) | ((myFile != null) && (myFile.endsWith("nda"))))
        {
          // Tabular text and list files keep their line breaks; everything else is read as one
          // joined line.
          myResFile = readPage(entity, "\n");
        }
        else
        {
          myResFile = readPage(entity);
        }
        // retry while the server still returns an error or incomplete HTML page, at most 10 times
        if ((myResFile.startsWith("<html><head><title>Error") | !myResFile.endsWith("</html>"))
            & (myResFile.startsWith("<html>")) && (retries < 10))
        {
          Thread.sleep(500);
          retries++;
          myResFile = readFile(url, myFile);
          retries--;
        }
      }
      else
      {
        System.out.println("The file "+myFile+" is empty");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return myResFile;
  }

  /**
   * Read the server page
   * @param entity = HTTPEntity
   * @return the page resulting (String).
   */
  protected String readPage(HttpEntity entity)
  {
    // On a read error the text read so far is returned; the reader and stream are closed.
    StringBuilder sb = new StringBuilder();
    try (InputStream input = entity.getContent();
        // Bytes are decoded with the platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(input)))
    {
      String line;
      while ((line = br.readLine()) != null)
      {
        // Lines are joined with no separator, so the end-tag checks see the whole page as one
        // string whatever line breaks the server sent.
        sb.append(line);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return sb.toString();
  }


  /**
   * Read the server page
   * @param entity = HTTPEntity
   * @param newlineChar = the separator character (String) depending of the input entry
   * @return the page resulting (String).
   */
  protected String readPage(HttpEntity entity, String newlineChar)
  {
    StringBuilder sb = new StringBuilder();
    try (InputStream input = entity.getContent();
        BufferedReader br = new BufferedReader(new InputStreamReader(input)))
    {
      String line;
      while ((line = br.readLine()) != null)
      {
        // Every line, including the last, gets the separator appended.
        sb.append(line + newlineChar);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return sb.toString();
  }

}
