package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xngreditor.EditorWindow;

/**
 * This Action provides the functionality for selecting the content of the current element node.
 *  
 * 
 */
public class SelectElementContentAction extends AbstractAction {

	private static final boolean DEBUG = false;

	private EditorWindow	editor = null;
	private EditableNode		currentNode = null;
	
	/**
	 * Creates the action, initialises the icon and set the short description.
	 */
	public SelectElementContentAction( EditorWindow editor) {
		super( "Select Element Content");
		
		this.editor 	= editor;
		
		putValue( SMALL_ICON, (new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/SelectElementContent16.gif"))));
		putValue( SHORT_DESCRIPTION, "Select Element Content");
		
		// Stays disabled until both a node selection and a document are present.
		setEnabled( false);
	}
	
	public void selectionChanged( Object node) {
		if( node instanceof EditableNode) {
			currentNode = (EditableNode)node;
		} else {
			currentNode = null;
		}
		
		updateEnabled( editor.getDocument());
	}

	public void updateEnabled( XmlDocument document) {
		// Without a document the action is disabled even if a node is still held.
		if( document != null) {
			setEnabled( currentNode != null);
		} else {
			setEnabled( false);
		}
	}
	
	/**
	 * Selects the content of the current element node.
	 */
	public void actionPerformed( ActionEvent e) {
		// Assumes it is invoked only while enabled, so currentNode is non-null. Here the node is
		// refreshed after selecting, the reverse of the order used for going to the start tag.
		currentNode.selectElementContent();
		currentNode.refresh();
	}
}
