/*
 * Swing transfer handler that exports a component's text as a string selection for copy only and
 * turns down every import; subclasses decide how the text is read, written and enabled.
 */
package com.welrozo.xml.grid;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public abstract class TextTransferHandler extends TransferHandler { 
	protected abstract String getTransferText( JComponent c);
	
	protected abstract void setTransferText( JComponent c, String text);
	
	protected abstract void setTransferEnabled( JComponent c, boolean enabled);
	
	protected Transferable createTransferable( JComponent c) {
		// Wraps the text the subclass returns in a StringSelection, which offers it in the plain
		// string flavor.
		return new StringSelection( getTransferText( c)); 
	}
	
	public int getSourceActions( JComponent c) { 
		return COPY; 
	}
	
	
	public boolean importData( JComponent c, Transferable t) {
		return false;
	}
	
	
	public boolean canImport( JComponent c, DataFlavor[] flavors) { 
		return false; 
	}
	
	
	protected void exportDone( JComponent c, Transferable data, int action) {
	}
}
