/*
 * Swing action that calls showPageSetup on the shared TextPrinter from getInstance; it keeps no
 * state of its own, so each use reaches the same printer.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import com.welrozo.xngreditor.TextPrinter;

/**
 * The Page Setup action.
 */
public class PageSetupAction extends AbstractAction {
	private static final boolean debug = false;
	

	public PageSetupAction() {
		super( "Page Setup");
		
		putValue( MNEMONIC_KEY, new Integer( 'U'));
		putValue( SMALL_ICON, new ImageIcon( getClass().getResource("/com/welrozo/xngreditor/icons/PageSetup16.gif")));
		putValue( SHORT_DESCRIPTION, "Page Setup");
    }

    public void actionPerformed( ActionEvent evt) {
    	TextPrinter.getInstance().showPageSetup();
    }
}
