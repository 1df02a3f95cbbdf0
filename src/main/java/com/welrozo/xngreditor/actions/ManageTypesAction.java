/*
 * Opens the type manager dialog for the editor and its action context, then has the editor reload
 * its types.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.xngreditor.namespace.TypeManagerDialog;

public class ManageTypesAction extends AbstractAction {
	private EditorWindow editor = null;
	private ActionContext typeRegistry = null;
	private TypeManagerDialog dialog = null;

	public ManageTypesAction( EditorWindow editor, ActionContext typeRegistry) {
		super( "Manage Types");
		
		this.editor = editor;
		this.typeRegistry = typeRegistry;

		putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_M));
		putValue( SHORT_DESCRIPTION, "Manage Types");
	}

	public void actionPerformed( ActionEvent e) {
		// the dialog is created once and reused
		if ( dialog == null) {
			// Later calls reuse the dialog built here with the first editor and registry.
			dialog = new TypeManagerDialog( editor, typeRegistry);
		}
		
		dialog.show();
		// Runs each time the action fires, once show has returned, so the editor picks up any type
		// edits.
		editor.updateTypes();
	}
}
