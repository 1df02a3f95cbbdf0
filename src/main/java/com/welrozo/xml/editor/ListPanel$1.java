package com.welrozo.xml.editor;

import java.awt.event.MouseEvent;

import org.bounce.event.DoubleClickListener;

	class ListPanel$1 extends DoubleClickListener {
		ListPanel$1(ListPanel outer) {
			this.outer = outer;
		}

		/**
		 * Opens the selection on double-click; index -1 means nothing is selected.
		 */
		public void doubleClicked(MouseEvent ev) {
	        if ( outer.list.getSelectedIndex() != -1) {
	            outer.panel.openSelection();
	        }
	    }
		private final ListPanel outer;
	}
