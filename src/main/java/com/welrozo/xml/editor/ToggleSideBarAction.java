/*
 * Swing action that calls the owning node's toggleSideBar method each time it fires.
 */
package com.welrozo.xml.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

	class ToggleSideBarAction extends AbstractAction {
		ToggleSideBarAction(EditableNode outer) {
			this.outer = outer;
		}

		public void actionPerformed( ActionEvent e) {
	    	outer.toggleSideBar();
	    }
		private final EditableNode outer;
	}
