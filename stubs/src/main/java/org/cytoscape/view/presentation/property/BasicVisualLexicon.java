/* Stand-in for the Cytoscape 3 API type of this name (not served here): only the members the app and the desktop stand-in call. */
package org.cytoscape.view.presentation.property;

import java.awt.Paint;

import org.cytoscape.view.model.VisualProperty;

public class BasicVisualLexicon {
	public static final VisualProperty<String> NODE_TOOLTIP = new VisualProperty<String>("Node Tooltip");
	public static final VisualProperty<Paint> NODE_FILL_COLOR = new VisualProperty<Paint>("Node Fill Color");
	public static final VisualProperty<Double> NODE_X_LOCATION = new VisualProperty<Double>("Node X Location");
	public static final VisualProperty<Double> NODE_Y_LOCATION = new VisualProperty<Double>("Node Y Location");
	public static final VisualProperty<String> EDGE_TOOLTIP = new VisualProperty<String>("Edge Tooltip");
	public static final VisualProperty<Paint> EDGE_UNSELECTED_PAINT = new VisualProperty<Paint>("Edge Color (Unselected)");
}
