/*
 * Moves the navigator of the EditorTextArea that fired the event to the line holding its caret;
 * events from any other source are ignored.
 */
package com.welrozo.xml.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.welrozo.xml.editor.XmlEditorPanel.EditorTextArea;

	class GotoCaretLineAction extends AbstractAction {
		GotoCaretLineAction(EditableNode outer) {
			this.outer = outer;
		}

		public void actionPerformed( ActionEvent e) {
			Object source = e.getSource();
			
			if ( source instanceof EditorTextArea) {
				int offset = ((EditorTextArea)source).getCaretPosition();
				int row = ((EditorTextArea)source).getDocument().getDefaultRootElement().getElementIndex( offset);
				
				((EditorTextArea)source).getNavigator().gotoLine( row + 1);
			}
        }
		private final EditableNode outer;
	}
