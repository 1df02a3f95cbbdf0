/*
 * Passes each popup-trigger mouse event, unchanged, to the owning EditableNode's popup method.
 */
package com.welrozo.xml.editor;

import java.awt.event.MouseEvent;

import org.bounce.event.PopupListener;

	class EditorPopupListener extends PopupListener {
		EditorPopupListener(EditableNode outer) {
			this.outer = outer;
		}

		public void popupTriggered( MouseEvent e) {
	        outer.popup( e);
		}
		private final EditableNode outer;
	}
