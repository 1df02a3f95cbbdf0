package com.welrozo.xngreditor;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JPanel;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xngreditor.config.ActionContext;

/**
 * The tab of one open document: its views and its undo history.
 */
public class EditorView extends JPanel {
	private XmlDocument document = null;
	private EditableNode editor = null;
	private XmlUndoManager undoManager = new XmlUndoManager();

	public EditorView( EditorWindow parent, ActionContext context, XmlDocument document) {
		super( new BorderLayout());
		
		this.document = document;

		editor = new EditableNode( parent, context);
		editor.initPanel();
		editor.setUndoManager( undoManager);
		editor.setDocument( document);
		editor.addEditorListener( parent);
		
		add( editor, BorderLayout.CENTER);
	}

	public XmlDocument getDocument() {
		return document;
	}

	public Icon getIcon() {
		String type = document.isReadOnly() ? "Read Only" : "Normal";
		String state = document.hasErrors() ? "Error" : "Wellformed";

		return FileIcons.getSmallExtensionIcon( FileNames.getIconKey( document.getName()), type, state);
	}

	/**
	 * The text view of the document.
	 */
	public EditableNode getEditor() {
		return editor;
	}

	public EditableNode getTextPane() {
		return getEditor();
	}

	public XmlUndoManager getUndoManager() {
		return undoManager;
	}

	public void stopEditing() {
		editor.stopEditing();
	}

	public void setFocus() {
		editor.setFocus();
	}

	/**
	 * Saves the text of the document to its file; false, after telling the user, when it fails.
	 */
	public boolean save() {
		editor.update();

		try {
			document.save();
			return true;
		} catch ( IOException e) {
			Dialogs.showError( "Could not save " + document.getName() + ".", e, "Save Error");
			return false;
		}
	}

	/**
	 * Saves the text of the document to the file, which becomes the document's file.
	 */
	public boolean save( File file) {
		try {
			document.setURL( file.toURI().toURL());
		} catch ( IOException e) {
			return false;
		}

		return save();
	}
}
