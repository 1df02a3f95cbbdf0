/*
 * Run to End action that calls runToEnd on the debug context, first calling start when its running
 * flag is false. The flag changes only through setRunning, so other code must keep it in step with
 * the debugger's state.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import com.welrozo.debugger.stack.DebugContext;

public class RunToEndAction extends AbstractAction {
	private static final boolean debug = false;

	private DebugContext controller = null;
	private boolean running = false;
	
	public RunToEndAction(DebugContext controller) {
	    super("Run to End");
        
        this.controller = controller;
        
	    putValue(MNEMONIC_KEY, new Integer( KeyEvent.VK_E));
	    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_F5, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, false));
		putValue(SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xslt/debugger/ui/icons/RunToEnd16.gif")));
        putValue(SHORT_DESCRIPTION, "Run to End.");
	}

	public void setRunning( boolean running) {
		this.running = running;
	}
	
	public void actionPerformed(ActionEvent e) {
		// When not running, start must come before runToEnd; the flag is not set here, so a second
		// press before setRunning(true) calls start again.
		if ( running) {
			controller.runToEnd();
		} else {
			controller.start();
			controller.runToEnd();
		}
	}
}
