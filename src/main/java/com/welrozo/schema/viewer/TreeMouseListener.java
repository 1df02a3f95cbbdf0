/*
 * Mouse listener for SchemaTreePanel that turns clicks on the currently selected row into listener
 * events. Popup triggers are checked on both press and release, since platforms differ on which of
 * the two raises them. Double clicks are checked on release. Clicks that miss every row, or land
 * on a row other than the selected one, are ignored.
 */
package com.welrozo.schema.viewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

class TreeMouseListener extends MouseAdapter {
	private final SchemaTreePanel owner;

	TreeMouseListener(SchemaTreePanel tree) {
		owner = tree;
	}

	public synchronized void mousePressed( MouseEvent evt) {
		// Handles platforms that raise the popup trigger on mouse press.
		if (evt.isPopupTrigger()) {
			TreePath path = owner.tree.getPathForLocation( evt.getX(), evt.getY());

			// Acts only when the click lands on a row that is already selected, so the popup
			// always concerns the selected node.
			if (path != null && path.equals( owner.tree.getSelectionPath())) {
				owner.firePopupRequested( evt, (BaseNode)path.getLastPathComponent());
			}
		}
	}

	public synchronized void mouseReleased( MouseEvent evt) {
		TreePath path = owner.tree.getPathForLocation( evt.getX(), evt.getY());
	
		if (path != null && path.equals( owner.tree.getSelectionPath())) {
			BaseNode node = (BaseNode)path.getLastPathComponent();

			// Handles platforms that raise the popup trigger on release; a press-time trigger is
			// not normally reported again here.
			if (evt.isPopupTrigger()) {
				owner.firePopupRequested( evt, node);
			}
			
			// A click count of exactly 2 fires the event, so a third rapid click does not fire it
			// again.
			if (evt.getClickCount() == 2) {
				owner.fireDoubleClicked( evt, node);
			}
		}
	}
}
