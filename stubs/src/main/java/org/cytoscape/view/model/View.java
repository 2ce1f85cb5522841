/* Stand-in for the Cytoscape 3 API type of this name (not served here): only the members the app and the desktop stand-in call. */
package org.cytoscape.view.model;

public interface View<S> {
	S getModel();

	<T> void setVisualProperty(VisualProperty<? extends T> property, T value);

	<T> T getVisualProperty(VisualProperty<T> property);
}
