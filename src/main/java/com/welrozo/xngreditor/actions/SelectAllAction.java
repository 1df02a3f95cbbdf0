package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.welrozo.xml.editor.XmlTextArea;

/**
 * Action for selecting all the text.
 */
public class SelectAllAction extends AbstractAction {
	private final static boolean verbose = false;
	private XmlTextArea textArea = null;

	/**
	 * Constructor. 
	 * @param textArea the text area
	 */
	public SelectAllAction( XmlTextArea textArea) {
		super( "Select All");
		
		putValue( Action.MNEMONIC_KEY,  new Integer( KeyEvent.VK_A)); 

		this.textArea = textArea;
	}
	
	/**
	 * Select all text.
	 */
	public void actionPerformed( ActionEvent ev) {
		textArea.selectAll();
		// Focus returns to the text area so the selection shows there after a menu click.
		textArea.requestFocusInWindow();
	}
}
