/*
 * Swing action that cuts the current view's selection, enabled only for an EditableNode or a
 * GridPanel view. setCurrent stores the view and toggles the enabled state. actionPerformed uses
 * that stored object to choose the branch and then calls cut and setFocus on the editor's current
 * view.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xngreditor.EditorWindow;

/**
 *
 * Cut to clipboard
 *
 */
public class CutAction extends AbstractAction {
	private static final boolean debugFlag = false;
	
	private EditorWindow editor = null;
	private Object current;
	
	public CutAction( EditorWindow editor) {
		super( "Cut");

		putValue( MNEMONIC_KEY, new Integer( 'T'));
		putValue( SMALL_ICON, new ImageIcon( this.getClass().getResource( "/com/welrozo/xngreditor/icons/Cut16.gif")));
		putValue( SHORT_DESCRIPTION, "Cut");
		
		this.editor = editor;
		// Disabled until setCurrent is given a node or a grid.
		setEnabled( false);
	}


	/**
	 * Set the current view, the action is only enabled for nodes and grids.
	 */
	public void setCurrent( Object current) {
		this.current = current;
		
		if ( (current instanceof EditableNode)) {
			setEnabled( true);
		} else if ( (current instanceof GridPanel)) {
			setEnabled( true);
		} else {
			setEnabled( false);
		}
	}


	/**
	 * Cuts the selection of the editor's current view.
	 */
	public void actionPerformed( ActionEvent evt) {
		if ( current instanceof EditableNode) {
			// The cast targets editor.getCurrentView(), not the stored current object, so
			// setCurrent must have been given that same view.
			EditableNode node = (EditableNode)editor.getCurrentView();
			node.cut();

			// Focus goes back to the view after the cut.
			node.setFocus();
		} else if ( current instanceof GridPanel) {
			GridPanel grid = (GridPanel)editor.getCurrentView();
			grid.cut();

			grid.setFocus();
		} 
	}
}
