package com.welrozo.xml.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

	class EditableNode$20 extends AbstractAction {
		EditableNode$20(EditableNode outer) {
			this.outer = outer;
		}

		public void actionPerformed( ActionEvent e) {
			Object source = e.getSource();
			
			if ( source instanceof EditorTextArea) {
				int offset = ((EditorTextArea)source).getCaretPosition();
				// Zero-based index of the root child element holding the caret, passed unchanged
				// to selectLine.
				int row = ((EditorTextArea)source).getDocument().getDefaultRootElement().getElementIndex( offset);
				
				((EditorTextArea)source).getNavigator().selectLine( row);
			}
        }
		private final EditableNode outer;
	}
