/*
 * Split command for the owning node. When both editors have nonzero height, it toggles a bookmark
 * in the editor that is not active. When the side editor is 5 pixels high or less, it shares the
 * document, shows the side editor and moves the divider to the middle.
 */
package com.welrozo.xml.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

	class SplitEditorAction extends AbstractAction {
		SplitEditorAction(EditableNode outer) {
			this.outer = outer;
		}

		public void actionPerformed( ActionEvent e) {
	    	if (outer.sideEditor.getSize().height > 0 && outer.mainEditor.getSize().height > 0) {
		    	if ( outer.activeEditor == outer.sideEditor) {
		    		outer.mainEditor.toggleBookmark();
		    	} else {
		    		outer.sideEditor.toggleBookmark();
		    	}
	    	}
	    	
	    	// A height of 5 or less counts as collapsed, so a barely open side pane is also
	    	// reopened at half size.
	    	if ( outer.sideEditor.getSize().height <= 5) {
		    	// share the document with the side editor if not already shared...
		    	if ( !outer.sideEditor.isSharedDocument()) {
		        	outer.sideEditor.shareDocument();
		    	}
		    	outer.sideEditor.setVisible( true);
	    	             
		        outer.splitPane.setDividerLocation( 0.5);

		        outer.adjustDivider();
	    	}
	    }
		private final EditableNode outer;
	}
