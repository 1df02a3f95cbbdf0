/*
 * Calls notifyNodeEdited on the EditorTextArea that is the event's source, so the target comes
 * from the event; other sources are ignored.
 */
package com.welrozo.xml.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.welrozo.xml.editor.XmlEditorPanel.EditorTextArea;

	class NotifyNodeEditedAction extends AbstractAction {
		NotifyNodeEditedAction(EditableNode outer) {
			this.outer = outer;
		}

		public void actionPerformed( ActionEvent e) {
			Object source = e.getSource();
			
			if ( source instanceof EditorTextArea) {
				((EditorTextArea)source).notifyNodeEdited();
			}
        }
		private final EditableNode outer;
	}
