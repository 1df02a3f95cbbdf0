/*
 * Swing action that shows a replace dialog seeded with the current editor's selected text.
 * getReplaceDialog builds the dialog on first request and keeps it, so selectionChanged and
 * actionPerformed share one instance. A selection change enables the action only for an
 * EditableNode and hides the dialog if it is showing.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.ReplaceDialog;
import com.welrozo.xngreditor.config.ActionContext;

public class ReplaceAction extends AbstractAction {
	
	private static final boolean debug = false;
		
	private ReplaceDialog replaceDialog = null;
	private EditorWindow editor = null;
	private ActionContext context = null;

	public ReplaceAction( EditorWindow editor, ActionContext context) {
		super( "Replace...");

		// The menu item can be chosen with the E key.
		putValue( Action.MNEMONIC_KEY, new Integer( KeyEvent.VK_E));

		putValue( SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/Replace16.gif")));
		putValue( SHORT_DESCRIPTION, "Replace");

		this.editor = editor;
		this.context = context;

		setEnabled( false);
	}
	
	private ReplaceDialog getReplaceDialog() {
		if ( replaceDialog == null) {
			replaceDialog = new ReplaceDialog( editor, context);
		}
		
		return replaceDialog;
	}

	public void selectionChanged( Object node) {
	    setEnabled( node instanceof EditableNode);
	    
	    // Asking for the dialog here may build it even before the action is first used.
	    ReplaceDialog r = getReplaceDialog();
	    
	    if ( r.isVisible()) {
	        r.hide();
	    }
	}

	public void actionPerformed( ActionEvent e) {
		ReplaceDialog r = getReplaceDialog();
		
		// Without a current view the dialog opens unchanged, keeping whatever text it was last
		// given.
		if ( editor.getCurrentView() != null) {
			editor.getCurrentView().update();
			r.init( editor.getCurrentEditor().getEditorComponent().getSelectedText());
		}
		
		r.show();
	}
}
