/*
 * Shift+Tab action that unindents the selection of the current EditableNode and refreshes it.
 * setEditor stores the node and enables the action only when one is set, so the action stays
 * disabled until an EditableNode is provided.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import com.welrozo.xml.editor.EditableNode;

public class UnindentAction extends AbstractAction {
	private final static boolean VERBOSE = false;
	
	private EditableNode xmlEditor = null;
	
	public UnindentAction() {
		super( "Unindent");

		putValue( MNEMONIC_KEY, new Integer( 'E'));
		// Fires on key press, since onKeyRelease is false.
		putValue( ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_TAB, InputEvent.SHIFT_MASK, false));
		putValue( SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xml/editor/icons/Unindent16.gif")));
		putValue( SHORT_DESCRIPTION, "Unindent");

		setEnabled( false);
	}

	public void setEditor( Object editor) {
		if ( editor instanceof EditableNode) {
			xmlEditor = ( EditableNode)editor;
		} else {
			xmlEditor = null;
		}
		
		setEnabled( xmlEditor != null);
	}	

	/**
	 * Uses the node stored by setEditor; the enabled state is tied to that node being non-null.
	 */
	public void actionPerformed( ActionEvent event) {
		xmlEditor.unindentSelection();
		xmlEditor.refresh();
	}
}
