package org.cytoscape.sample.internal;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import stubs.desktop.CytoscapeDesktop;
import stubs.desktop.Launcher;

/**
 * Drives the app as a user would: the desktop stand-in started once per test JVM with a small
 * network file, menu clicks and buttons on the event thread, modal dialogs answered from another
 * thread.
 */
final class Gui {
	static final String NETWORK = "TP53\tMDM2\nTP53\tCDKN1A\nMDM2\tCDKN2A\nBRCA1\n";
	private static CytoscapeDesktop desktop;

	static synchronized CytoscapeDesktop desktop() throws Exception {
		if (desktop == null) {
			File network = File.createTempFile("network", ".txt");
			Files.write(network.toPath(), NETWORK.getBytes("UTF-8"));
			desktop = Launcher.start(network.getPath());
			onEdt(() -> desktop.setVisible(true));
		}
		return desktop;
	}

	static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	static AbstractButton item(String entry) throws Exception {
		return desktop().getMenuItem("Apps/JEPETTO/" + entry);
	}

	static void menu(String entry) throws Exception {
		AbstractButton item = item(entry);
		onEdt(() -> item.doClick());
	}

	static void click(Container root, String text) throws Exception {
		AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText()));
		onEdt(() -> button.doClick());
	}

	/** The first component of that type under root (depth first) that passes the test, or null. */
	static <T> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child)))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static Frame frame(String title) {
		for (Frame frame : Frame.getFrames())
			if (frame.isShowing() && frame.getTitle().equals(title))
				return frame;
		return null;
	}

	/**
	 * Runs the action on the event thread; each modal dialog it opens is read, then given to the
	 * next answer. Returns the dialogs' titles and messages.
	 */
	@SafeVarargs
	static List<String> withDialogs(Runnable action, Consumer<JDialog>... answers) throws Exception {
		List<String> texts = new CopyOnWriteArrayList<String>();
		Set<Window> answered = new HashSet<Window>();
		Thread watcher = new Thread(() -> {
			try {
				while (texts.size() < answers.length) {
					for (Window window : Window.getWindows())
						if (window instanceof JDialog && window.isShowing() && answered.add(window)) {
							JDialog dialog = (JDialog) window;
							JOptionPane pane = find(dialog.getContentPane(), JOptionPane.class, p -> true);
							Consumer<JDialog> answer = answers[texts.size()];
							texts.add(dialog.getTitle() + ": " + (pane == null ? "" : pane.getMessage()));
							SwingUtilities.invokeLater(() -> answer.accept(dialog));
						}
					Thread.sleep(100);
				}
			} catch (InterruptedException e) {
				// the action ended
			}
		});
		watcher.start();
		onEdt(action);
		watcher.interrupt();
		watcher.join();
		return texts;
	}

	/** Presses the first "Save" button under root, saves to a new file and returns its lines. */
	static List<String> save(Container root) throws Exception {
		File saved = File.createTempFile("saved", ".txt");
		AbstractButton save = find(root, AbstractButton.class, b -> "Save".equals(b.getText()));
		withDialogs(() -> save.doClick(), choose(saved));
		return Files.readAllLines(saved.toPath());
	}

	/** Presses the "x" of a results tab. */
	static void closeTab(String title) throws Exception {
		JTabbedPane results = JEPETTOResultsPanel.resultsTabbedPanel;
		click((Container) results.getTabComponentAt(results.indexOfTab(title)), "x");
	}

	/** Closes a message dialog with its first option. */
	static void ok(JDialog dialog) {
		find(dialog.getContentPane(), JOptionPane.class, p -> true).setValue(JOptionPane.OK_OPTION);
	}

	/** Chooses the file in a file dialog. */
	static Consumer<JDialog> choose(File file) {
		return dialog -> {
			JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class, c -> true);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		};
	}
}
