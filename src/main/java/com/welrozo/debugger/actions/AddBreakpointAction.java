/*
 * Action labelled Add Breakpoint, with mnemonic A and the F9 accelerator, that toggles a
 * breakpoint on the editor panel's selected line, using the panel passed at construction.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import com.welrozo.debugger.stack.EditorPanel;

public class AddBreakpointAction extends AbstractAction {
	private static final boolean debug = false;

	private EditorPanel view = null;
	
	public AddBreakpointAction( EditorPanel view) {
	    super("Add Breakpoint");        
	    
	    putValue(MNEMONIC_KEY, new Integer( KeyEvent.VK_A));
	    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_F9, 0, false));
	    putValue(SHORT_DESCRIPTION, "Add a Breakpoint.");
	    this.view = view;
	}

	public void actionPerformed(ActionEvent e) {
		// The line is read when the action fires, so the toggle applies to the selection at that
		// moment.
		view.toggleBreakpointAtLine( view.getSelectedLine());
	}
}
