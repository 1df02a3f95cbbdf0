package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xngreditor.GotoDialog;

/**
 * This Action provides the functionality for toggling a bookmark on the current node.
 *  
 * 
 */
public class ToggleBookmarkAction extends AbstractAction {

	private static final boolean DEBUG = false;

	private GotoDialog	editor = null;
	private EditableNode		currentNode = null;
	private JFrame			frame = null;
	
	/**
	 * Creates the action, sets the mnemonic and the short description.
	 *
	 */
	public ToggleBookmarkAction( JFrame frame) {
		super("Toggle Bookmark");
		
		putValue( MNEMONIC_KEY, new Integer('B'));
		putValue( SHORT_DESCRIPTION, "Toggle Bookmark");
		
		this.frame = frame;
		
		// Only selectionChanged enables it, and unlike the editor actions it checks no document.
		setEnabled( false);
	}
	
	public void selectionChanged( Object node) {
		if( node instanceof EditableNode) {
			currentNode = (EditableNode)node;
		} else {
			currentNode = null;
		}
		
		setEnabled( currentNode != null);
	}

	
	/**
	 * Toggles the bookmark on the current node.
	 */
	public void actionPerformed( ActionEvent e) {
		// Assumes it is invoked only while enabled, so currentNode is non-null. The node is
		// refreshed after the toggle.
		currentNode.toggleBookmark();
		currentNode.refresh();
	}
}
