package com.welrozo.xml.tree2;

import java.util.EventListener;

/**
 * A listener for node change events.
 */
public interface NodeListener extends EventListener {
	/**
	 * Called with the node whose state changed.
	 */
	public void onNodeChanged( XmlTreeNode node);
}
