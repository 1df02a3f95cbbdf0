package com.welrozo.xml.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

	class EditableNode$17 extends AbstractAction {
		EditableNode$17(EditableNode outer) {
			this.outer = outer;
		}

		/**
		 * Shows or hides the side bar of the outer node.
		 */
		public void actionPerformed( ActionEvent e) {
	    	outer.toggleSideBar();
	    }
		private final EditableNode outer;
	}
