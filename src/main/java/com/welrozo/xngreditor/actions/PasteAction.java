package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xngreditor.EditorWindow;

/**
 * The action for Pasting data at the current position.
 */
public class PasteAction extends AbstractAction {
	// The debug flag
	private final static boolean DEBUG = false;

	// the main editor
	private EditorWindow editor = null;
	
	private Object target;

	/**
	 * Creates the menu action for pasting
	 * @param editor the main editor
	 */
	public PasteAction( EditorWindow editor) {
		super( "Paste");
		
		putValue( Action.MNEMONIC_KEY, new Integer( KeyEvent.VK_P));
		
		putValue( Action.SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/Paste16.gif")));		
		putValue( SHORT_DESCRIPTION, "Paste");		
		
		this.editor = editor;
		
		// Stays disabled until setTarget receives a node or a grid.
		setEnabled( false);
	}
	
	/**
	 * Only an EditableNode or a GridPanel can be pasted into; any other target, including null,
	 * disables the action.
	 */
	public void setTarget( Object target) {
		this.target = target;
		
		if ( target instanceof EditableNode) {
			setEnabled( true);
		} else if ( target instanceof GridPanel) {
			setEnabled( true);
		} else {
			setEnabled( false);
		}
	}
	
	/**
	 * Action that must be performed
	 * @param e the event that caused this action
	 */
	public void actionPerformed( ActionEvent e) {
		if ( target instanceof EditableNode) {
			// The casts rely on the editor's selected object being of the same kind as target.
			EditableNode node = (EditableNode)editor.getSelectedObject();
			node.paste();
			node.refresh();
		} else if ( target instanceof GridPanel) {
			GridPanel grid = (GridPanel)editor.getSelectedObject();
			grid.getPasteAction().paste();
			grid.refresh();
		}
	}
}
