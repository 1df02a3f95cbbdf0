/*
 * Suspends the running XSLT transformer when fired, bound to Ctrl+F5. The transformer is not given
 * at construction: setDebugger must be called first, and can be called again to point the same
 * action at a new transformer.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import com.welrozo.xslt.XsltTransformer;

public class PauseAction extends AbstractAction {
	private final static boolean DEBUG = false;
	
	private XsltTransformer debugger = null;

	public PauseAction() {
		super( "Pause");
		
		putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_P));
		putValue( ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_F5, ActionEvent.CTRL_MASK, false));
		putValue( SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xslt/debugger/ui/icons/Pause16.gif")));
		putValue( SHORT_DESCRIPTION, "Pause Debugger");
	}

	public void setDebugger( XsltTransformer debugger) {
		this.debugger = debugger;
	}
	
	public void actionPerformed( ActionEvent ae) {
		debugger.suspend();
	}
}
