/*
 * Menu action that builds a schema converter tied to the editor window, passes it the URL of the
 * window's current document, and then refreshes the editor view so it shows the result. The
 * converter is created on the first invocation and reused on later ones.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;

import com.welrozo.schema.output.SchemaConverter;
import com.welrozo.xml.XmlDocument;
import com.welrozo.xngreditor.EditorView;
import com.welrozo.xngreditor.EditorWindow;

/**
 * An action that starts the schema conversion for the current document. 
 *
 */
public class ConvertSchemaAction extends AbstractAction {
	private final static boolean VERBOSE = false;
	
	private SchemaConverter schemaConverter = null; 
	private EditorWindow editor = null;

	public ConvertSchemaAction( EditorWindow editor) {
		super( "Convert Schema");

		putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_C));
		
		putValue( SHORT_DESCRIPTION, "Convert Schema");

		this.editor = editor;
	}

	public void actionPerformed( ActionEvent event) {
		
		if ( schemaConverter == null) {
			schemaConverter = new SchemaConverter( editor);
		}

		XmlDocument schema = editor.getDocument();
		// Stays null when no document is open, so convert receives null in that case.
		URL schemaLocation = null;
		
		if ( schema != null) {
			schemaLocation = schema.getUrl();
		}
		
		schemaConverter.convert( schemaLocation); 

		EditorView xmlEditor = editor.getEditorView();
		
		// The refresh is skipped when the window has no editor view.
		if ( xmlEditor != null) {
			xmlEditor.getEditor().refresh();
		}

	}
}
