/*
 * Swing action that unsplits the editor window's current tab and then gives focus to the current
 * editor, if there is one. The constructor never disables it, so it starts enabled, the
 * AbstractAction default.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import com.welrozo.xngreditor.EditorWindow;

public class UnsplitAction extends AbstractAction {
	
	private static final boolean debug = false;

	private EditorWindow editor = null;
		
	public UnsplitAction( EditorWindow editor) {
		super( "Unsplit");

		putValue( Action.MNEMONIC_KEY, new Integer( KeyEvent.VK_V));

		putValue( SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/Unsplit16.gif")));
		putValue( SHORT_DESCRIPTION, "Unsplit the Current selectected Tab.");

		this.editor = editor;

	}

	public void actionPerformed( ActionEvent e) {
		editor.unsplit();
		
		// Unsplitting may leave no current editor, so focus is only set when one exists.
		if ( editor.getCurrentEditor() != null) {
			editor.getCurrentEditor().setFocus();
		}
	}
}
