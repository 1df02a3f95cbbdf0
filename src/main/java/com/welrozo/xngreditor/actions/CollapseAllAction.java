/*
 * Backs a Swing "Collapse All" menu or toolbar command that stays disabled until a non-null target
 * is set, then on activation dispatches on the target's runtime type. For most target types it
 * collapses the tree. For XmlTreePanel it calls expandToDepth instead. In each case it then
 * requests focus for that target's tree.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class CollapseAllAction extends AbstractAction {
	private final static boolean debugMode = false;

	/**
	 * The component the action operates on; null keeps the action disabled.
	 */
	private Object target = null;
	
	public CollapseAllAction() {
		super( "Collapse All");
		
		putValue(MNEMONIC_KEY, new Integer( 'C'));
		putValue(SMALL_ICON, new ImageIcon( getClass().getResource( 
			"/com/welrozo/xngreditor/icons/CollapseAll.gif")));
		putValue(SHORT_DESCRIPTION, "Collapses All Nodes");

		// Starts disabled because no target exists yet; setTarget turns it on.
		setEnabled( false);
    }
	

	public void setTarget( Object target) {
		this.target = target;
		
		// Enablement follows the target, so passing null disables the action again.
		setEnabled( this.target!=null);
	}


	/**
	 * Types are tested in order and only the first match runs; a target matching none of them
	 * makes the action do nothing.
	 */
	public void actionPerformed( ActionEvent ev) {
		if ( target instanceof com.welrozo.xml.tree2.EditableNode) {
			((com.welrozo.xml.tree2.EditableNode)target).collapseAll();
			((com.welrozo.xml.tree2.EditableNode)target).requestTreeFocus();
		} else if ( target instanceof com.welrozo.xml.viewer.XmlTreePanel) {
			((com.welrozo.xml.viewer.XmlTreePanel)target).expandToDepth();
			((com.welrozo.xml.viewer.XmlTreePanel)target).requestTreeFocus();
		} else if ( target instanceof com.welrozo.schema.viewer.SchemaTreePanel) {
			((com.welrozo.schema.viewer.SchemaTreePanel)target).collapseAll();
			((com.welrozo.schema.viewer.SchemaTreePanel)target).requestTreeFocus();
		} else if ( target instanceof com.welrozo.xml.editor.EditableNode) {
			((com.welrozo.xml.editor.EditableNode)target).collapseAll();
			((com.welrozo.xml.editor.EditableNode)target).requestTreeFocus();
		} else if ( target instanceof com.welrozo.xml.grid.GridPanel) {
			((com.welrozo.xml.grid.GridPanel)target).collapseAll();
			((com.welrozo.xml.grid.GridPanel)target).requestTreeFocus();
		}
    }
}
