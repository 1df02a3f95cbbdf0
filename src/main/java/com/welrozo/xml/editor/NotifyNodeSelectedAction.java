/*
 * Calls notifyNodeSelected on whichever EditorTextArea fired the event, taking the target from the
 * event source; any other source is ignored.
 */
package com.welrozo.xml.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.welrozo.xml.editor.XmlEditorPanel.EditorTextArea;

	class NotifyNodeSelectedAction extends AbstractAction {
		NotifyNodeSelectedAction(EditableNode outer) {
			this.outer = outer;
		}

		public void actionPerformed( ActionEvent e) {
			Object source = e.getSource();
			
			if ( source instanceof EditorTextArea) {
				((EditorTextArea)source).notifyNodeSelected();
			}
        }
		private final EditableNode outer;
	}
