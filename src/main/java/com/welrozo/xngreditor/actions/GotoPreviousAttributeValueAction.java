/*
 * Swing action that moves within the editable target node to its previous attribute value. It
 * stays disabled until a document is open and setTarget has been given an EditableNode. setTarget
 * re-checks enablement against the editor's current document each time it is called.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xngreditor.EditorWindow;

public class GotoPreviousAttributeValueAction extends AbstractAction {
	private static final boolean DEBUG = false;
	
	private EditableNode target = null;
	private EditorWindow editor = null;

	public GotoPreviousAttributeValueAction( EditorWindow editor) {
		super( "Goto Previous Attribute Value");
		
		this.editor = editor;

		putValue( Action.SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/GotoPreviousAttributeValue16.gif")));
		putValue( Action.SHORT_DESCRIPTION, "Goto Previous Attribute Value");
		
		setEnabled( false);
	}
	
	public void setTarget( Object target) {
		if( target instanceof EditableNode) {
			this.target = (EditableNode)target;
		} else {
			this.target = null;
		}
		
		updateEnabled( editor.getDocument());				
	}

	/**
	 * Updates the nedded states.
	 */
	public void updateEnabled( XmlDocument doc) {
		// With no open document the action is disabled even if a target is still held.
		if( doc != null) {
			setEnabled( target != null);
		} else {
			setEnabled( false);
		}
	}
	
	public void actionPerformed( ActionEvent e) {
		// Focus is given to the target before the move.
		target.setFocus();
		target.gotoPreviousAttributeValue();
	}
}
