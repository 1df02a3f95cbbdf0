/*
 * Calls notifyNodeInserted on the EditorTextArea that fired the event, taking the target from the
 * event source; any other source does nothing.
 */
package com.welrozo.xml.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.welrozo.xml.editor.XmlEditorPanel.EditorTextArea;

	class NotifyNodeInsertedAction extends AbstractAction {
		NotifyNodeInsertedAction(EditableNode outer) {
			this.outer = outer;
		}

		public void actionPerformed( ActionEvent e) {
			Object source = e.getSource();
			
			if ( source instanceof EditorTextArea) {
				((EditorTextArea)source).notifyNodeInserted();
			}
        }
		private final EditableNode outer;
	}
