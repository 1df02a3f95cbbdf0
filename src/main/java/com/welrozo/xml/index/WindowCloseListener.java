/*
 * On window close, marks the owning dialog as dismissed and then hides it.
 */
package com.welrozo.xml.index;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

	private final TreeDialog owner;

	WindowCloseListener(TreeDialog owner) {
		this.owner = owner;
	}

	public void windowClosing(WindowEvent e) {
		owner.dismissed = true;
		owner.hide();
	}
}
