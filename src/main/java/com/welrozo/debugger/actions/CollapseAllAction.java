/*
 * Action labelled Collapse All that, when fired, asks the debug context for its editor panel and,
 * if one exists, has that panel update its margin bar.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import com.welrozo.debugger.stack.DebugContext;

public class CollapseAllAction extends AbstractAction {
	private static final boolean debug = false;

	private DebugContext controller = null;
	
	public CollapseAllAction( DebugContext controller) {
        super("Collapse All");
        
        this.controller = controller;
        
        putValue(MNEMONIC_KEY, new Integer( KeyEvent.VK_C));
        putValue(SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/CollapseAll.gif")));
        putValue(SHORT_DESCRIPTION, "Collapses All Nodes");

        // Starts disabled, so buttons and menu items bound to it stay inactive until other code
        // calls setEnabled(true).
        setEnabled( false);
	}
	
	public void actionPerformed(ActionEvent e) {
		// The null check lets the action fire while the context has no editor panel.
		if ( controller.getEditorPanel() != null) {
			controller.getEditorPanel().updateMarginBar();
		}
	}	
}
