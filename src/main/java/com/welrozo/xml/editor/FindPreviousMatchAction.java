/*
 * Swing action that calls findPrevious on the owning node's find panel each time it fires.
 */
package com.welrozo.xml.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

	class FindPreviousMatchAction extends AbstractAction {
		FindPreviousMatchAction(EditableNode outer) {
			this.outer = outer;
		}

		public void actionPerformed( ActionEvent e) {
	    	outer.findPanel.findPrevious();
	    }
		private final EditableNode outer;
	}
