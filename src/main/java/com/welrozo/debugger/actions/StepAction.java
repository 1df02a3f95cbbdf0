/*
 * Advances the debugged XSLT transformation by calling resume on the transformer set through
 * setDebugger; the action has no accelerator, only the mnemonic T. setDebugger must be called
 * before the action is fired.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import com.welrozo.xslt.XsltTransformer;

public class StepAction extends AbstractAction {
	private final static boolean DEBUG = false;
	
	private XsltTransformer debugger = null;

	public StepAction() {
		super( "Step");
		
		putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_T));
		putValue( SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xslt/debugger/ui/icons/StepForward16.gif")));
		putValue( SHORT_DESCRIPTION, "Step to next line");
	}

	public void setDebugger( XsltTransformer debugger) {
		this.debugger = debugger;
	}
	
	public void actionPerformed( ActionEvent ae) {
		debugger.resume();
	}
}
