/*
 * Swing action that calls findNext on the owning node's find panel each time it fires.
 */
package com.welrozo.xml.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

	class FindNextMatchAction extends AbstractAction {
		FindNextMatchAction(EditableNode outer) {
			this.outer = outer;
		}

		public void actionPerformed( ActionEvent e) {
	    	outer.findPanel.findNext();
	    }
		private final EditableNode outer;
	}
