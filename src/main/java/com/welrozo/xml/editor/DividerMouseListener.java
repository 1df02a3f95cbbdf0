/*
 * Divider mouse handler that makes the side editor share the document if it does not already, then
 * shows it, on both press and release.
 */
package com.welrozo.xml.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	class DividerMouseListener extends MouseAdapter {
		DividerMouseListener(EditableNode outer) {
			this.outer = outer;
		}

		public void mouseReleased( MouseEvent e) {
	    	// shareDocument runs only while isSharedDocument is false, so repeated presses do not
	    	// share the document again.
	    	if ( !outer.sideEditor.isSharedDocument()) {
	        	outer.sideEditor.shareDocument();
	    	}

	    	outer.sideEditor.setVisible( true);
	    }

	    /**
	     * This method is not a MouseAdapter callback, so it runs only when it is called by name.
	     */
	    public void handleMouse( MouseEvent e) {
	    	if ( !outer.sideEditor.isSharedDocument()) {
	        	outer.sideEditor.shareDocument();
	    	}

	    	outer.sideEditor.setVisible( true);
	    }

		public void mousePressed( MouseEvent e) {
		    if ( !outer.sideEditor.isSharedDocument()) {
		    	outer.sideEditor.shareDocument();
		    }
	
	    	outer.sideEditor.setVisible( true);
		}
		private final EditableNode outer;
	}
