/*
 * Swing action that shows a reusable dialog and then converts the target node's characters to
 * entities unless the dialog was cancelled. It is enabled only while a document is open and an
 * editable node is the target. setTarget records the node and re-checks enablement against the
 * editor's current document.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xngreditor.DetailTableModel;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.config.ActionContext;

public class ConvertToEntitiesAction extends AbstractAction {
	private static final boolean DEBUG = false;
	
	private DetailTableModel dialog = null;
	private ActionContext findState = null;
	
	private EditableNode target = null;
	private EditorWindow editor = null;

	public ConvertToEntitiesAction( EditorWindow editor, ActionContext findState) {
		super( "Convert Characters to Entities...");

		putValue( Action.SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/ConvertToEntities16.gif")));
		putValue( Action.SHORT_DESCRIPTION, "Convert Characters to Entities...");

		this.editor = editor;
		this.findState = findState;
		
		setEnabled( false);
	}
	
	/**
	 * Anything other than an EditableNode clears the target, which disables the action.
	 */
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
		if( doc != null) {
			setEnabled( target != null);
		} else {
			setEnabled( false);
		}
	}
	
	public void actionPerformed( ActionEvent e) {
		// The dialog is built on first use and kept, so later runs reuse the same instance.
		if( dialog == null) {
			dialog = new DetailTableModel( editor, findState);
		}
		
		dialog.show();
		
		if( !dialog.isCancelled()) {
			target.convertToEntities();
		}
		
		// Focus returns to the target whether or not the dialog was cancelled.
		target.setFocus();
	}
}
