/*
 * Hides the owning EditableNode's side editor when the divider is double-clicked; a side editor
 * that is already hidden is left alone.
 */
package com.welrozo.xml.editor;

import java.awt.event.MouseEvent;

import org.bounce.event.DoubleClickListener;

	class DividerDoubleClickListener extends DoubleClickListener {
		DividerDoubleClickListener(EditableNode outer) {
			this.outer = outer;
		}

		public void doubleClicked(MouseEvent e) {
	        if (outer.sideEditor.isVisible()) {
	            outer.sideEditor.setVisible(false);
	        }
	    }
		private final EditableNode outer;
	}
