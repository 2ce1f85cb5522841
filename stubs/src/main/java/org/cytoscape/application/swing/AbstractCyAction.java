/* Stand-in for the Cytoscape 3 API type of this name (not served here): only the members the app and the desktop stand-in call. */
package org.cytoscape.application.swing;

import javax.swing.AbstractAction;

public abstract class AbstractCyAction extends AbstractAction implements CyAction {
	private static final long serialVersionUID = 1L;
	protected String name;
	private String preferredMenu;
	private float menuGravity;

	public AbstractCyAction(String name) {
		super(name);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPreferredMenu(String preferredMenu) {
		this.preferredMenu = preferredMenu;
	}

	public String getPreferredMenu() {
		return preferredMenu;
	}

	public void setMenuGravity(float menuGravity) {
		this.menuGravity = menuGravity;
	}

	public float getMenuGravity() {
		return menuGravity;
	}
}
