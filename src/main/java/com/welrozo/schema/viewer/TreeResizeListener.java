/*
 * Lays out the panel's scroll pane again each time the viewport it listens to changes size.
 */
package com.welrozo.schema.viewer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class TreeResizeListener extends ComponentAdapter {
	private final SchemaTreePanel owner;
	
	TreeResizeListener(SchemaTreePanel tree) {
		owner = tree;
	}
	
	public void componentResized( ComponentEvent e) {
		owner.scrollPane.doLayout();
	}
}
