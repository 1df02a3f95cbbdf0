/*
 * Swing undo action that is enabled only while its attached undo manager can undo, kept in step
 * through the manager's change notifications. When run, it commits any pending edits in the
 * current view, then chooses a branch by what the manager can undo (structural, text, or neither).
 * It switches the window to the matching tree, grid or editor view before undoing, and finally
 * refreshes the editor state.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.tree2.EditableNode;
import com.welrozo.xngreditor.Document2;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.XmlUndoManager;

/**
 * Action that performs Undo
 */
public class UndoAction extends AbstractAction implements ChangeListener {
	private final static boolean verbose = false;

	private EditorWindow editor = null;

	private XmlUndoManager undoManager = null;

	/**
	 * Constructor. 
	 * @param editor the editor
	 */
	public UndoAction( EditorWindow editor) {
		super( "Undo");
		
		putValue( Action.MNEMONIC_KEY, new Integer( KeyEvent.VK_U)); 
		putValue( Action.SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/Undo16.gif")));
		putValue( Action.SHORT_DESCRIPTION, "Undo");

		this.editor = editor;
		
		// Stays disabled until setUndoManager attaches a manager that can undo.
		setEnabled( false);
	}
	
	public void setUndoManager( XmlUndoManager undoManager) {
		// Detaching from the previous manager stops its notifications from toggling this action.
		if ( this.undoManager != null) {
			this.undoManager.removeChangeListener( this);
		}
		
		this.undoManager = undoManager;
		
		if ( this.undoManager != null) {
			this.undoManager.addChangeListener( this);
			
			setEnabled( undoManager.canUndo());
		} else {
			setEnabled( false);
		}
	}
	
	/**
	 * Called when a change occured in the undoManager.
	 * 
	 * @param e the change event.
	 */ 
	public void stateChanged( ChangeEvent e) {
		setEnabled( undoManager.canUndo());
	}

	public void actionPerformed( ActionEvent e) {
		Document2 doc = editor.getViewContainer().getCurrentView();
		
		// Pending edits in a tree view are committed before the manager is asked which kind of
		// undo is available.
		if ( doc instanceof EditableNode) {
			((EditableNode)doc).commitEdits();
		}

		if ( undoManager.canUndoStructural() ) {
			if ( !( doc instanceof EditableNode)) {
				try {
					editor.showTreeView();
				} catch ( Exception ex ) {
					ex.printStackTrace();
				}
			}
			
			undoManager.undo();
		} else if ( undoManager.canUndoText()) {
			if ( !( doc instanceof GridPanel)) {
				try {
					editor.showGridView();
				} catch ( Exception ex ) {
					ex.printStackTrace();
				}
			}
			
			undoManager.undo();
		} else {
			// In the fallback branch, editing is stopped, the updating flag is set and the
			// selection is saved before the view switch and undo. Afterwards they are restored,
			// and the editor is revalidated and repainted.
			com.welrozo.xml.editor.EditableNode node = editor.getViewContainer().getEditor();
			
			node.stopEditing();
			node.setUpdating( true);
			node.saveSelection();

			if ( !( doc instanceof com.welrozo.xml.editor.EditableNode)) {
				try {
					editor.showEditorView();
				} catch ( Exception ex ) {
					ex.printStackTrace();
				}
			}

			undoManager.undo();

			node.setUpdating( false);
			node.restoreSelection();
			node.revalidate();
			node.repaint();
		}
		
		editor.updateState();
	}
}
