/*
 * Swing action that opens a dialog for converting entities to characters on the selected editable
 * node, and undoes the node's last change when that dialog is not confirmed. selectionChanged
 * records the node, or null for anything else, and then calls documentChanged. documentChanged
 * enables the action only while the editor has a document and a node is recorded. The dialog is
 * created on first use and reused afterwards.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xngreditor.ConvertEntitiesDialog;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.config.ActionContext;

public class ConvertEntitiesAction extends AbstractAction {
	
	private static final boolean debug = false;
		
	private ConvertEntitiesDialog convertDialog = null;

	private ActionContext context = null;
	private EditableNode selectedNode = null;
	private EditorWindow editor = null;

	/**
	 * Starts disabled and stays so until selectionChanged or documentChanged sees both a document
	 * and a selected node.
	 */
	public ConvertEntitiesAction( EditorWindow editor, ActionContext context) {
		super( "Convert Entities to Characters...");

		putValue( SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/ConvertFromEntities16.gif")));
		putValue( SHORT_DESCRIPTION, "Convert Entities to Characters...");

		this.editor = editor;
		this.context = context;

		setEnabled( false);
	}
	
	public void selectionChanged( Object node) {
		if ( node instanceof EditableNode) {
			selectedNode = (EditableNode)node;
		} else {
			selectedNode = null;
		}

		documentChanged( editor.getDocument());
	}

	public void documentChanged( XmlDocument document) {
		if ( document != null) {
			setEnabled( selectedNode != null);
		} else {
			setEnabled( false);
		}
	}

	public void actionPerformed( ActionEvent e) {
	    if ( convertDialog == null) {
	        convertDialog = new ConvertEntitiesDialog( editor, context);
	    }
	    
		// The confirmation state is read straight after show returns, so the undo below depends on
		// the dialog having been closed by then.
		convertDialog.show();

		// revert the conversion when the dialog was not confirmed
		if ( !convertDialog.isConfirmed()) {
		    selectedNode.undo();
		}
		
	    // Focus returns to the node whether the conversion was kept or reverted.
	    selectedNode.setFocus();
	}
}
