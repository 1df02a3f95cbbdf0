package com.welrozo.xml.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.welrozo.xml.editor.XmlEditorPanel.EditorTextArea;

	class SelectCaretLineAction extends AbstractAction {
		SelectCaretLineAction(EditableNode outer) {
			this.outer = outer;
		}

		public void actionPerformed( ActionEvent e) {
			Object source = e.getSource();
			
			if ( source instanceof EditorTextArea) {
				int offset = ((EditorTextArea)source).getCaretPosition();
				// Zero-based index of the root child element holding the caret; selectLine takes
				// the 1-based line.
				int row = ((EditorTextArea)source).getDocument().getDefaultRootElement().getElementIndex( offset);
				
				((EditorTextArea)source).getNavigator().selectLine( row + 1);
			}
        }
		private final EditableNode outer;
	}
