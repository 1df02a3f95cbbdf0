/*
 * Removes the breakpoint on the line currently selected in the given editor panel; the line is
 * read when the action fires, so it follows the selection at that moment.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

import com.welrozo.debugger.stack.EditorPanel;

public class RemoveBreakpointAction extends AbstractAction {
	private final static boolean DEBUG = false;

	private EditorPanel debugger = null;
			
	/**
	 * Basic Constuctor.
	 */
	public RemoveBreakpointAction( EditorPanel debugger) {		
		super( "Remove Breakpoint");

		putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_R));
		putValue( SHORT_DESCRIPTION, "Remove the current Breakpoint.");

		this.debugger = debugger;
	}

	/**
	 * Invoked when an action occurs.
	 *
	 * @param ae, the action event.
	 */
	public void actionPerformed( ActionEvent ae) {
		debugger.removeBreakpointAtLine( debugger.getSelectedLine());
	}
}
