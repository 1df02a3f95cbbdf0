/*
 * Swing action that expands every node of the debug context's current editor panel, doing nothing
 * when no panel exists.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import com.welrozo.debugger.stack.DebugContext;

public class ExpandAllAction extends AbstractAction {
	private static final boolean DEBUG = false;
    private DebugContext editor = null;

	public ExpandAllAction( DebugContext editor) {
		super( "Expand All");

		this.editor = editor;
		
		putValue( Action.MNEMONIC_KEY, new Integer( KeyEvent.VK_X));
		putValue( Action.SMALL_ICON, 
			new ImageIcon( 
				getClass().getResource( 
					"/com/welrozo/xngreditor/icons/ExpandAll.gif")));

		putValue( Action.SHORT_DESCRIPTION, "Expands All Nodes");

		// Created disabled; other code must call setEnabled(true) before it can fire.
		setEnabled( false);
	}

	public void actionPerformed( ActionEvent e) {
		// Looks the panel up on each call, so a replaced panel is still reached.
		if ( editor.getEditorPanel() != null) {
			editor.getEditorPanel().expandAll();
		}
	}
}
