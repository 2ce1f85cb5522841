/* Stand-in for a Cytoscape view of one node, edge or network: it holds visual properties only. */
package stubs.desktop;

import java.util.HashMap;
import java.util.Map;

import org.cytoscape.view.model.View;
import org.cytoscape.view.model.VisualProperty;

class MemoryView<S> implements View<S> {
	private final S model;
	private final Map<VisualProperty<?>, Object> properties = new HashMap<VisualProperty<?>, Object>();

	MemoryView(S model) {
		this.model = model;
	}

	public S getModel() {
		return model;
	}

	public <T> void setVisualProperty(VisualProperty<? extends T> property, T value) {
		properties.put(property, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T getVisualProperty(VisualProperty<T> property) {
		return (T) properties.get(property);
	}
}
