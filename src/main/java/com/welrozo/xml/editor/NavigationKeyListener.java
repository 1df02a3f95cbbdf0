/*
 * Clears the owning node's navigating flag while an arrow or page key is pressed, and sets it
 * again on release before refreshing the display.
 */
package com.welrozo.xml.editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

	class NavigationKeyListener extends KeyAdapter {
		NavigationKeyListener(EditableNode outer) {
			this.outer = outer;
		}

		public void keyPressed( KeyEvent e) {   
	    	if ( e.getKeyCode() == KeyEvent.VK_UP ||
	    	     e.getKeyCode() == KeyEvent.VK_DOWN ||
	    	     e.getKeyCode() == KeyEvent.VK_LEFT ||
	    	     e.getKeyCode() == KeyEvent.VK_RIGHT ||
	    	     e.getKeyCode() == KeyEvent.VK_PAGE_UP ||
	    	     e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
	    	    // Only these six keys clear the flag; other key presses leave it as it is.
	    	    outer.navigating = false;    
	    	}
	    }
	        
	    public void keyReleased( KeyEvent e) {   
	        // Every key release sets the flag, whichever key it was, before updateDisplay runs.
	        outer.navigating = true;    
		    outer.updateDisplay();
	    }
		private final EditableNode outer;
	}
