package org.cytoscape.jepetto.internal;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Class to create a smooth loading frame, showing the different tasks to complete.
 * 
 */
public class JEPETTOProgressBar implements Runnable
{
    // Frame which will contain the progress bar
    private JFrame mainFrame;
    // Label showing the current task being completed
    private JLabel currentTaskLabel;
    // Progress bar envolving the current task
    private JProgressBar progressBar;
    // Textual representation of the current task, set by the caller's thread and read by the
    // polling thread
    private volatile String currentProgress;

    // Associative array which links the different tasks with their progression percentage
    private static HashMap<String, Integer> tasksAdvancementMap = new HashMap<String, Integer>(5);
    /**
     * Keys must match the texts passed to setCurrentProgress exactly, or the lookup in run fails.
     * Two task sequences share this map.
     */
    static
    {
	tasksAdvancementMap.put("Setting up parameters", 3);
	tasksAdvancementMap.put("Sending request", 9);
	tasksAdvancementMap.put("Retrieving results", 75);
	tasksAdvancementMap.put("Displaying results", 94);
	tasksAdvancementMap.put("Complete", 100);
	tasksAdvancementMap.put("Checking pathways", 3);
	tasksAdvancementMap.put("Creating embedded network", 8);
	tasksAdvancementMap.put("Computing expansion", 45);
    }

    /**
     * The constructor shows the frame and starts its own polling thread, so callers only report
     * tasks through setCurrentProgress.
     */
    public JEPETTOProgressBar(String panelTitle)
    {
	// Frame creation
	mainFrame = new JFrame(panelTitle);
	mainFrame.setSize(300, 100);
	mainFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	mainFrame.setResizable(false);

	// Adding elements
	Container container = mainFrame.getContentPane();
	// Layout: label on top, progress bar in the center
	container.setLayout(new BorderLayout());

	// Label
	currentTaskLabel = new JLabel("Initialization");
	container.add(currentTaskLabel, BorderLayout.NORTH);

	// Progress bar
	progressBar = new JProgressBar(0, 100);
	container.add(progressBar, BorderLayout.CENTER);
	progressBar.setBounds(10, 10, 280, 20);
	progressBar.setStringPainted(true);

	// Get current progress
	currentProgress = currentTaskLabel.getText();

	// The frame is shown before the thread starts, so the initial label stays visible until the
	// first task is set.
	mainFrame.setVisible(true);

	// Start a new thread with jProgressBar
	(new Thread(this)).start();

    }

    /**
     * Get text corresponding to current task
     * 
     * @return the current task text
     */
    private String getCurrentProgress()
    {
	return currentProgress;
    }

    /**
     * Set text corresponding to current task
     * 
     * @param currProg the new current task text
     */
    protected void setCurrentProgress(String currProg)
    {
	currentProgress = currProg;
    }

    @Override
    public void run()
    {		    
	String lastUpdate = currentProgress;
	// The loop, and the frame, end only once a task mapped to 100 is reached, which here is only
	// Complete.
	while(progressBar.getValue() != progressBar.getMaximum())
	{
	    // Check if progress text has changed
	    if(!getCurrentProgress().equals(lastUpdate)) 
	    { 				      	
		// The label and bar are changed on the event dispatch thread, with the task read here
		final String progress = getCurrentProgress();
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			currentTaskLabel.setText(progress);
			progressBar.setValue(tasksAdvancementMap.get(progress));
			progressBar.setString(Integer.toString(tasksAdvancementMap.get(progress)) + "%");
			progressBar.repaint();
		    }
		});
	    }					

	    try
	    {
		// Polls for a new task text every 50 milliseconds instead of being notified.
		Thread.sleep(50);
	    } catch (InterruptedException e) { e.printStackTrace(); }
	}

	mainFrame.dispose();
    }
}
