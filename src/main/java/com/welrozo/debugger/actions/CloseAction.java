/*
 * Closes the debugger's current window through the shared DebugContext, either from a menu or
 * toolbar event or from a direct call to close(); the accelerator is Ctrl+W and the mnemonic is C.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import com.welrozo.debugger.stack.DebugContext;

public class CloseAction extends AbstractAction {
	private final static boolean DEBUG = false;

	
	private DebugContext window = null;

	
	/**
	 * Basic Constuctor.
	 */
	public CloseAction( DebugContext window) {
		super( "Close");

		this.window = window;
		
		putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_C));
		putValue( ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_W, ActionEvent.CTRL_MASK, false));
		putValue( SHORT_DESCRIPTION, "Close the current Window");
	}

	/**
	 * Invoked when an action occurs.
	 *
	 * @param ae, the action event.
	 */
	public void actionPerformed( ActionEvent ae) {
		close();
	}
	
	/**
	 * Public so other code can close the current window without an ActionEvent; actionPerformed
	 * simply delegates here.
	 */
	public void close() {
		window.closeCurrentWindow();
	}
}
