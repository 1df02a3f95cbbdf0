/*
 * Swing action that passes each firing straight to the owning node's openSelection method and
 * ignores the event itself.
 */
package com.welrozo.xml.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

	class OpenSelectionAction extends AbstractAction {
		OpenSelectionAction(EditableNode outer) {
			this.outer = outer;
		}

		public void actionPerformed( ActionEvent e) {
	    	outer.openSelection();
	    }
		private final EditableNode outer;
	}
