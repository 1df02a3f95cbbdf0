/*
 * Swing action, bound to the plain Tab key, that indents through the current EditableNode target
 * and then returns focus to it.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import com.welrozo.xml.editor.EditableNode;

public class IndentAction extends AbstractAction {
	private static final boolean DEBUG = false;
	
	private EditableNode target = null;

	public IndentAction() {
		super( "Indent");

		putValue( Action.MNEMONIC_KEY, new Integer('I'));
		// Tab with no modifiers, triggered on key press rather than release.
		putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_TAB, 0, false));
		putValue( Action.SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xml/editor/icons/Indent16.gif")));
		putValue( Action.SHORT_DESCRIPTION, "Indent");
		
		setEnabled( false);
	}
	
	public void setTarget( Object target) {
		if( target instanceof EditableNode) {
			this.target = (EditableNode)target;
		} else {
			this.target = null;
		}
		// Enablement depends only on the target, since this action has no editor reference and
		// checks for no open document.
		setEnabled( this.target != null);				
	}

	public void actionPerformed( ActionEvent e) {
		target.indent( false);
		target.setFocus();
	}
}
