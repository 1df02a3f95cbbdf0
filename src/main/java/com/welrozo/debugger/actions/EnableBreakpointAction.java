/*
 * Menu action that toggles the breakpoint on the line currently selected in the editor panel given
 * at construction; the breakpoint handling and the meaning of the line number stay in EditorPanel.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

import com.welrozo.debugger.stack.EditorPanel;

public class EnableBreakpointAction extends AbstractAction {
	private final static boolean DEBUG = false;

	private EditorPanel debugger = null;
			
	/**
	 * Basic Constuctor.
	 */
	public EnableBreakpointAction( EditorPanel debugger) {		
		super( "Enable Breakpoint");

		putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_E));
		putValue( SHORT_DESCRIPTION, "Enable the current Breakpoint.");

		this.debugger = debugger;
	}

	/**
	 * Invoked when an action occurs.
	 *
	 * @param ae, the action event.
	 */
	public void actionPerformed( ActionEvent ae) {
		// The line is read when the event fires, so it follows the editor's selection at that
		// moment.
		debugger.toggleBreakpointAtLine( debugger.getSelectedLine());
	}
}
