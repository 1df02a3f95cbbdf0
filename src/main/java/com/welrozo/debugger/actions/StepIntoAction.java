/*
 * Step Into action, bound to F11, that calls stepInto on the debug context, preceded by start when
 * its running flag is false; the flag changes only through setRunning.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import com.welrozo.debugger.stack.DebugContext;

public class StepIntoAction extends AbstractAction {
	private static final boolean debug = false;

	private DebugContext controller = null;
	private boolean running = false;
	
	public StepIntoAction(DebugContext controller) {
	    super("Step Into");
        
        this.controller = controller;
        
	    putValue(MNEMONIC_KEY, new Integer( KeyEvent.VK_T));
	    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_F11, 0, false));
		putValue(SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xslt/debugger/ui/icons/StepInto16.gif")));
        putValue(SHORT_DESCRIPTION, "Step Into");
	}

	public void setRunning( boolean running) {
		this.running = running;
	}
	
	public void actionPerformed(ActionEvent e) {
		// This method never updates the flag, so each press while it stays false calls start
		// before stepping.
		if ( running) {
			controller.stepInto();
		} else {
			controller.start();

			controller.stepInto();
		}
	}
}
