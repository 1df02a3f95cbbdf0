/*
 * Swing action that asks for a line number through a dialog and moves the caret of the currently
 * selected editable node to that line. The owner must call updateSelection whenever the selection
 * changes, because the action is enabled only while the last selection was an EditableNode.
 * actionPerformed depends on that rule, since it uses currentNode without a null check.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xngreditor.GotoDialog;

/**
 * Starts disabled and stays so until updateSelection receives an EditableNode.
 */
public class GotoAction extends AbstractAction {
	
	private static final boolean DEBUG = false;
	
	private GotoDialog gotoDialog = null;

	private EditableNode currentNode = null;
	
	private JFrame frame = null;
	
	public GotoAction(JFrame frame) {
		super( "Goto...");
		
		this.putValue(Action.MNEMONIC_KEY, new Integer('G'));
		this.putValue(Action.SMALL_ICON, new ImageIcon(this.getClass().getResource(
				"/com/welrozo/xml/editor/icons/Goto16.gif")));
		this.putValue(Action.SHORT_DESCRIPTION, "Goto...");

		this.frame = frame;
		
		setEnabled( false);
	}
	
	public void updateSelection( Object node) {
		if( node instanceof EditableNode) {
			currentNode = (EditableNode)node;
		} else {
			currentNode = null;
		}
		setEnabled( currentNode != null);
	}

	public void actionPerformed(ActionEvent e) {
		// The dialog is created on first use and then reused, so its state carries over between
		// invocations.
		if( gotoDialog == null) {
			gotoDialog = new GotoDialog( frame);
		}
		
		gotoDialog.show();
		
		// Focus goes back to the node before the cancel check, so the editor regains focus even
		// when the dialog was cancelled.
		currentNode.focus();
		
		if( !gotoDialog.isCancelled()) {
			currentNode.gotoLine( gotoDialog.getLine());
		}
	}
	
}
