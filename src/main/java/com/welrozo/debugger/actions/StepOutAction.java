/*
 * Step Out menu action bound to Shift+F11 that calls markStopped on the XSLT transformer given
 * through setDebugger. It holds no other state, so setDebugger must run before the first event,
 * and a later call switches the transformer it acts on.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import com.welrozo.xslt.XsltTransformer;

public class StepOutAction extends AbstractAction {
	private final static boolean DEBUG = false;
	
	private XsltTransformer debugger = null;

	public StepOutAction() {
		super( "Step Out");
		
		putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_T));
		putValue( ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_F11, ActionEvent.SHIFT_MASK, false));
		putValue( SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xslt/debugger/ui/icons/StepOut16.gif")));
		putValue( SHORT_DESCRIPTION, "Step Out");
	}

	public void setDebugger( XsltTransformer debugger) {
		this.debugger = debugger;
	}
	
	public void actionPerformed( ActionEvent ae) {
		debugger.markStopped();
	}
}
