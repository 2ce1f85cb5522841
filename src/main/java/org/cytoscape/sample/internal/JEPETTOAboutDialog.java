/*
 * Shows an about window with a logo, HTML credits and a Close button, and opens clicked links in
 * the system browser. The constructor builds the content from two helpers, adds them to a separate
 * JFrame and makes that frame visible. The JDialog object itself is never shown by this code.
 */
package org.cytoscape.sample.internal;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Creation dialog of the about section
 */
public class JEPETTOAboutDialog extends JDialog
{

  private static final long serialVersionUID = 1L;
  /**
   * Created when the field is initialised, so it already exists when the Close button's listener
   * captures it.
   */
  public final JFrame aboutFrame = new JFrame("About JEPETTO");


  public JEPETTOAboutDialog()
  {
    aboutFrame.setResizable(false);
    aboutFrame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    aboutFrame.setAlwaysOnTop(true);
    aboutFrame.setLocationRelativeTo(null);

    JEditorPane aboutPanel = createEditorPane();
    JPanel buttonPanel = createButton();
    aboutFrame.getContentPane().add(aboutPanel, BorderLayout.CENTER);
    aboutFrame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    // pack sizes the frame to its content before it is shown, because the frame is not resizable.
    aboutFrame.pack();
    aboutFrame.setVisible(true);

  }

  /**
   *  Create the button in order to close the panel
   */
  private JPanel createButton()
  {
    JPanel buttonPanel = new JPanel();
    JButton button = new JButton("Close");
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Disposing the frame frees its window resources, so the same object cannot simply be
        // shown again.
        aboutFrame.dispose();
      }
    });
    button.setAlignmentX(Component.CENTER_ALIGNMENT);
    buttonPanel.add(button);
    return buttonPanel;
  }

  /**
   *  Create the editor pane
   */
  private JEditorPane createEditorPane()
  {
    JEditorPane editorPane = new JEditorPane();
    editorPane.setMargin(new Insets(10, 10, 10, 10));
    editorPane.setEditable(false);
    editorPane.setOpaque(false);
    // The HTML editor kit is needed so that setText renders the markup, with its image and links,
    // instead of showing raw tags.
    editorPane.setEditorKit(JEditorPane.createEditorKitForContentType("text/html"));
    // The image URL comes from the class loader, so the logo must be on the bundle's classpath; if
    // it is missing, getResource returns null and toString throws.
    String iconPath = getClass().getClassLoader().getResource("JEPETTO_logo_alpha.png").toString();
    String msg = "<html>" +
            "<p align=center><img src='" + iconPath + "'></img><br><br>"+
            "<b>JEPETTO - Java Enrichment of Pathways Extended To Topology v1.0.1</b><br>"+
            "A Cytoscape App<br><br>"+
            "Alex Sample, <a href=\"http://www.univ-evry.fr/en/index.html\" target=\"_blank\">University of Evry</a><br>"+
            "Dr. Jordan Placeholder and Prof. Robin Example<br><a href=\"http://www.nottingham.ac.uk/\" target=\"_blank\">University of Nottingham</a><br>"+
            "<br><b>Contact:</b> <a href=\"mailto:app.contact@mail.example\">app.contact@mail.example</a><br><br>"+
            "</p>"+
            "</html>";

    editorPane.addHyperlinkListener(new HyperlinkListener()
    {
      public void hyperlinkUpdate(HyperlinkEvent e)
      {
        // Only clicks are handled; hover enter and exit events are ignored.
        if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
          // On platforms without Desktop support a click does nothing, and browse failures are
          // only printed.
          if(Desktop.isDesktopSupported())
          {
            try
            {
              Desktop.getDesktop().browse(e.getURL().toURI());
            }
            catch (IOException e1)
            {
              e1.printStackTrace();
            }
            catch (URISyntaxException e1)
            {
              e1.printStackTrace();
            }
          }
        }
      }
    });
    editorPane.setText(msg);
    return editorPane;
  }
}
