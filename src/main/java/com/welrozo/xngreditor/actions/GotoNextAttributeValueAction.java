/*
 * Swing action that gives focus to the selected editable node and then moves it to its next
 * attribute value. selectionChanged stores the node, or null for anything else, and passes the
 * editor's document to documentChanged. documentChanged enables the action only while a document
 * exists and a node is stored.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xngreditor.EditorWindow;

public class GotoNextAttributeValueAction extends AbstractAction {
	
	private static final boolean debug = false;
		
	private EditableNode attributeNode = null;
	private EditorWindow editor = null;

	public GotoNextAttributeValueAction( EditorWindow editor) {
		super( "Goto Next Attribute Value");

		this.editor = editor;

		putValue( SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/GotoNextAttributeValue16.gif")));
		putValue( SHORT_DESCRIPTION, "Goto Next Attribute Value");

		// Disabled until a selection arrives while a document is open.
		setEnabled( false);
	}

	public void selectionChanged( Object node) {
		if ( node instanceof EditableNode) {
			attributeNode = (EditableNode)node;
		} else {
			attributeNode = null;
		}

		documentChanged( editor.getDocument());
	}

	public void documentChanged( XmlDocument document) {
		if ( document != null) {
			setEnabled( attributeNode != null);
		} else {
			setEnabled( false);
		}
	}

	public void actionPerformed( ActionEvent e) {
	    attributeNode.setFocus();
		attributeNode.gotoNextAttributeValue();
	}
}
