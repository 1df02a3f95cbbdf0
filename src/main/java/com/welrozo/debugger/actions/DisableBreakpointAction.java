/*
 * Action labelled Disable Breakpoint, mnemonic D, that calls the editor panel's
 * toggleBreakpointAtLine with the panel's selected line, the same call AddBreakpointAction makes;
 * unlike that action it sets no accelerator key.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

import com.welrozo.debugger.stack.EditorPanel;

public class DisableBreakpointAction extends AbstractAction {
	private static final boolean debug = false;

	private EditorPanel view = null;
	
	public DisableBreakpointAction( EditorPanel view) {
	    super("Disable Breakpoint");        
	    
	    putValue(MNEMONIC_KEY, new Integer( KeyEvent.VK_D));
	    putValue(SHORT_DESCRIPTION, "Disable the current Breakpoint.");
	    this.view = view;
	}

	public void actionPerformed(ActionEvent e) {
		view.toggleBreakpointAtLine( view.getSelectedLine());
	}
}
