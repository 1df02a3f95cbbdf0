/*
 * Step Over action, bound to F10, that calls suspend on the XsltTransformer given through
 * setEngine; unlike the other stepping actions, it holds no debug context.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import com.welrozo.xslt.XsltTransformer;

public class StepOverAction extends AbstractAction {
	private static final boolean debug = false;
	
	private XsltTransformer engine = null;
	
	public StepOverAction() {
	    super("Step Over");
        
	    putValue(MNEMONIC_KEY, new Integer( KeyEvent.VK_O));
		putValue(SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xslt/debugger/ui/icons/StepOver16.gif")));
	    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_F10, 0, false));
        putValue(SHORT_DESCRIPTION, "Step Over");
	}

	public void setEngine( XsltTransformer engine) {
		this.engine = engine;
	}
	
	/**
	 * setEngine must first have been called with a non-null engine, or this throws a
	 * NullPointerException.
	 */
	public void actionPerformed(ActionEvent e) {
		engine.suspend();
	}
}
