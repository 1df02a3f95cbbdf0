/*
 * Selects all text in the editor of the parent's active tab and then refreshes that text pane; it
 * does nothing when the node has no parent or no active tab.
 */
package com.welrozo.xml.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

	class SelectAllTextAction extends AbstractAction {
		SelectAllTextAction(EditableNode outer) {
			this.outer = outer;
		}

		public void actionPerformed( ActionEvent e) {
	        if ( outer.parent != null && outer.parent.getActiveTab() != null) {
			    outer.parent.getActiveTab().getTextPane().getEditorComponent().selectAll();
			    
			    outer.parent.getActiveTab().getTextPane().refreshView();
			}
	    }
		private final EditableNode outer;
	}
