/*
 * Stop action, bound to Shift+F5 with mnemonic S, that calls stop on the debug context it was
 * built with. Unlike the run and step actions, it keeps no running flag and calls the context the
 * same way each time it fires.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import com.welrozo.debugger.stack.DebugContext;

public class StopAction extends AbstractAction {
	private static final boolean debug = false;

	private DebugContext controller = null;
	
	public StopAction( DebugContext controller) {
        super("Stop");
        
        this.controller = controller;
        
        putValue(MNEMONIC_KEY, new Integer( KeyEvent.VK_S));
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_F5, InputEvent.SHIFT_MASK, false));
        putValue(SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xslt/debugger/ui/icons/Stop16.gif")));
        putValue(SHORT_DESCRIPTION, "Stop Debugger");
	}

	public void actionPerformed(ActionEvent e) {
		controller.stop();
	}
}
