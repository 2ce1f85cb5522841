package org.cytoscape.jepetto.internal;

import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedEvent;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.model.events.NetworkViewAddedEvent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;

/**
 * Keeps the selected-nodes start buttons of both panels in step with whether any network view
 * exists.
 */
public class JEPETTONetworkViewListener implements NetworkViewAddedListener, NetworkViewAboutToBeDestroyedListener {

	/**
	 * Any new view makes node selection possible, so both buttons are enabled whatever their prior
	 * state.
	 */
	@Override
	public void handleEvent(NetworkViewAddedEvent e) {
		// Enable possibility to select nodes
		JEPETTOEnrichNetPanel.selectedNodesStartButton.setEnabled(true);
		JEPETTOTopoGSAPanel.selectedNodesStartButton.setEnabled(true);
	}

	@Override
	public void handleEvent(NetworkViewAboutToBeDestroyedEvent e) {
		// Check if there are still active network views: the view about to be destroyed is still
		// in the set, so the last one leaves a size of 1
		if (CyActivator.networkViewManager.getNetworkViewSet().size() <= 1) {
			// No more network views: disable possibility to select nodes
			JEPETTOEnrichNetPanel.selectedNodesStartButton.setEnabled(false);
			JEPETTOTopoGSAPanel.selectedNodesStartButton.setEnabled(false);
		}
	}

}
