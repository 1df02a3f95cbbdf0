/*
 * Save As command for the current editor view. It starts disabled, and documentChanged enables it
 * only while a document is present. When run, it asks for a target file through a save dialog and
 * saves the current view there. Only a successful save records the file and tells the editor to
 * update its document.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xngreditor.EditorView;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.FileChoosers;
import com.welrozo.xngreditor.config.ActionContext;

public class SaveAsAction extends AbstractAction {
	private static final boolean DEBUG = false; 

	private EditorWindow editor = null;
	private ActionContext documentHandler = null;

    public SaveAsAction( EditorWindow editor, ActionContext documentHandler) {
			
		super( "Save As ...");
		
		this.editor = editor;
		this.documentHandler = documentHandler;
			
		putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_A));
	    putValue( SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/SaveAs16.gif")));
	    putValue( SHORT_DESCRIPTION, "Save current Document As...");
		// Stays disabled until documentChanged is called with a non-null document.
		setEnabled( false);
    }
    
    public void documentChanged( XmlDocument document) {
    	setEnabled( document != null);
    }
    
    public void actionPerformed( ActionEvent e) {
    	saveAs();
    }
    
	public void saveAs() {
		EditorView editor = this.editor.currentView();
		// The dialog opens with no preselected file; null comes back when the user cancels.
		File file = FileChoosers.showSaveDialog( (File)null, null);

		// Short-circuit order matters: a cancelled dialog or no current view skips the save, and a
		// save returning false skips remembering and updating.
		if ( file != null && editor != null && editor.save( file)) {
			FileChoosers.rememberFile( file);
			this.editor.updateDocument();
		}
	}
}
