/* Stand-in for the Cytoscape 3 API type of this name (not served here): only the members the app and the desktop stand-in call. */
package org.cytoscape.work;

import java.util.Arrays;
import java.util.Iterator;

public final class TaskIterator implements Iterator<Task> {
	private final Iterator<Task> tasks;

	public TaskIterator(Task... tasks) {
		this.tasks = Arrays.asList(tasks).iterator();
	}

	public boolean hasNext() {
		return tasks.hasNext();
	}

	public Task next() {
		return tasks.next();
	}
}
