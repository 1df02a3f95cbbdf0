/*
 * Redo action that keeps its enabled state in step with an XmlUndoManager and, before redoing,
 * switches the editor to the view that suits the pending edit. actionPerformed picks the tree,
 * grid or editor view depending on whether the next redo is structural, text or neither, then
 * returns focus to the current view.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.tree2.EditableNode;
import com.welrozo.xngreditor.Document2;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.XmlUndoManager;

/**
 * The Redo action.
 */
public class RedoAction extends AbstractAction implements ChangeListener {
	private static final boolean debug = false;
	
	private XmlUndoManager undoManager = null;
	private EditorWindow editor = null;

	public RedoAction( EditorWindow editor) {
		super( "Redo");

		putValue( MNEMONIC_KEY, new Integer( 'R'));
		putValue( SMALL_ICON, new ImageIcon( getClass().getResource("/com/welrozo/xngreditor/icons/Redo16.gif")));
		putValue( SHORT_DESCRIPTION, "Redo");
		
		this.editor = editor;

		// Starts disabled because no undo manager is attached until setUndoManager is called.
		setEnabled( false);
	}

	public void setUndoManager( XmlUndoManager undoManager) {
		// Unregister from the old manager first so its later changes stop toggling this action.
		if ( this.undoManager != null) {
			this.undoManager.removeChangeListener( this);
		}
		
		this.undoManager = undoManager;
		
		if ( this.undoManager != null) {
			this.undoManager.addChangeListener( this);
			// Sync now, since the listener only reports future changes.
			setEnabled( this.undoManager.canRedo());
		} else {
			setEnabled( false);
		}
	}
	
	public void stateChanged( ChangeEvent event) {
		setEnabled( undoManager.canRedo());
	}
	
	public void actionPerformed(ActionEvent e) {
		Document2 doc = editor.getViewPanel().getCurrentView();
		
		if ( doc instanceof EditableNode) {
			// Make sure that the changes are added...
			((EditableNode)doc).updateChanges();	
		}
		
		// Checked after the flush above, so the choice of view reflects changes just added from a
		// tree view.
		if ( undoManager.canRedoStructural()) {
			// Switch to the tree view if needed...
	    	if ( !( doc instanceof EditableNode)) {
	    		// A failed switch is only printed; the redo still runs on whichever view is
	    		// showing.
	    		try {
	    			editor.switchToTree();
	    		} catch ( Exception ex) {
	    			ex.printStackTrace();
	    		}
	    	}
			
	        undoManager.redo();
		} else if ( undoManager.canRedoText()) {
			// Switch to the grid view if needed...
	    	if ( !( doc instanceof GridPanel)) {
	    		try {
	    			editor.switchToGrid();
	    		} catch ( Exception ex) {
	    			ex.printStackTrace();
	    		}
	    	}
			
	        undoManager.redo();
		} else {
	    	// Editing is stopped and the selection saved before the switch and redo, so the redo
	    	// acts on committed content and the selection can be put back afterwards.
	    	com.welrozo.xml.editor.EditableNode node = editor.getViewPanel().getEditor();
	    	node.stopEditing();
	    	
	    	node.setUpdating(true);
			node.saveSelection();
	    		        
			// Switch to the editor view if needed...
	    	if ( !( doc instanceof com.welrozo.xml.editor.EditableNode)) {
	    		try {
	    			editor.switchToEditor();
	    		} catch ( Exception ex) {
	    			ex.printStackTrace();
	    		}
	    	}
			
	        undoManager.redo();
	    	
			node.setUpdating(false);
			
			node.restoreSelection();
	    	
	    	node.revalidate();
	    	node.repaint();
		}
		
		editor.getCurrent().setFocus();
	}
}
