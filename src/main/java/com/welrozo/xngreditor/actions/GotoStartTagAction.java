package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xngreditor.EditorWindow;

/**
 * This Action provides the functionality for jumping to the begin tag of the current node.
 *  
 * 
 */
public class GotoStartTagAction extends AbstractAction {

	private static final boolean DEBUG = false;

	private EditableNode		currentNode = null;
	private EditorWindow	editor = null;
	
	/**
	 * Creates the action, initializes the icon and set the short description.
	 *
	 */
	public GotoStartTagAction( EditorWindow editor) {
		super( "Goto Start Tag");
		
		this.editor 	= editor;
		
		putValue( SMALL_ICON, (new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/GotoStartTag16.gif" ))));
		putValue( SHORT_DESCRIPTION, "Goto Start Tag");
		
		// Stays disabled until selectionChanged supplies an EditableNode while the editor holds a
		// document.
		setEnabled( false);
	}
	
	public void selectionChanged( Object node) {
		// Any other selection, including null, clears the node, which disables the action.
		if( node instanceof EditableNode) {
			currentNode = (EditableNode)node;
		} else {
			currentNode = null;
		}
		
		updateEnabled( editor.getDocument());
	}

	public void updateEnabled( XmlDocument document) {
		if( document != null) {
			setEnabled( currentNode != null);
		} else {
			setEnabled( false);
		}
	}
	
	/**
	 * Moves to the start tag of the current node.
	 */
	public void actionPerformed( ActionEvent e) {
		// Assumes it is invoked only while enabled, so currentNode is non-null. The node is
		// refreshed before the jump rather than after.
		currentNode.refresh();
		currentNode.gotoStartTag();
	}
}
