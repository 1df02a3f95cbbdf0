/*
 * Opens the owning dialog's popup menu only when the popup click lands on the tree path that is
 * already selected. It does nothing when the dialog has no popup menu or the click misses every
 * node.
 */
package com.welrozo.xml.index;

import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

import org.bounce.event.PopupListener;

class TreePopupListener extends PopupListener {

	private final TreeDialog owner;

	TreePopupListener(TreeDialog owner) {
		this.owner = owner;
	}

	public void popupTriggered(MouseEvent mouseEvent) {
		if (owner.popupMenu == null) {
			return;
		}
		TreePath path = owner.tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());

		if (path != null && path.equals(owner.tree.getSelectionPath())) {
			TreeDialogNode node = (TreeDialogNode) path.getLastPathComponent();
			TreeDialog.showPopup(owner, mouseEvent, node);
		}
	}
}
