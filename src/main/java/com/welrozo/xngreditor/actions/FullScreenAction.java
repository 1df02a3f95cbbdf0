/*
 * Swing action that asks the editor window to toggle full-screen mode, then gives keyboard focus
 * back to the current view so input goes there after the layout change.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import com.welrozo.xngreditor.EditorWindow;

/**
 * The Full Screen action.
 */
public class FullScreenAction extends AbstractAction {
	private static final boolean debug = false;
	
	private EditorWindow editor = null;
	

	public FullScreenAction( EditorWindow editor) {
		super( "Full Screen");

		this.editor = editor;
		
		putValue( MNEMONIC_KEY, new Integer( 'F'));
		putValue( SMALL_ICON, new ImageIcon( getClass().getResource("/com/welrozo/xngreditor/icons/FullScreen16.gif")));
		putValue( SHORT_DESCRIPTION, "Toggle Full Screen");
    }

    public void actionPerformed( ActionEvent evt) {
    	editor.toggleFullScreen();
    	
    	// Focus is only restored when getCurrent returns a view; otherwise the toggle happens
    	// alone.
    	if ( editor.getCurrent() != null) {
    		editor.getCurrent().setFocus();
    	}
    } 
}
