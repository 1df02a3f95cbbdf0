package com.welrozo.xngreditor;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.welrozo.xml.XmlDocument;
import com.welrozo.schema.SchemaView;
import com.welrozo.schema.viewer.SchemaDocument;
import com.welrozo.xml.browser.BrowserPanel;
import com.welrozo.xml.browser.XPathOptions;
import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridPreferences;
import com.welrozo.xml.tree.NavigatorPanel;
import com.welrozo.xml.tree2.DesignerSettings;
import com.welrozo.xml.tree2.TreeEditor;
import com.welrozo.xml.viewer.ViewSettings;
import com.welrozo.xml.viewer.XmlTreePanel;
import com.welrozo.xngreditor.config.ActionContext;

/**
 * The tab of one open document: its views and its undo history.
 */
public class EditorView extends JPanel {
	private EditorWindow parent = null;
	private ActionContext context = null;
	private XmlDocument document = null;
	private EditableNode editor = null;
	private SchemaDocument schemaView = null;
	private BrowserPanel browserView = null;
	private GridPanel gridView = null;
	private XmlTreePanel treeView = null;
	private TreeEditor designerView = null;
	private Document2 currentView = null;
	private boolean treeEdited = false;
	private XmlUndoManager undoManager = new XmlUndoManager();

	public EditorView( EditorWindow parent, ActionContext context, XmlDocument document) {
		super( new BorderLayout());
		
		this.parent = parent;
		this.context = context;
		this.document = document;

		editor = new EditableNode( parent, context);
		editor.initPanel();
		editor.setUndoManager( undoManager);
		editor.addEditorListener( parent);
		editor.setDocument( document);
		
		add( editor, BorderLayout.CENTER);
		currentView = editor;

		undoManager.addChangeListener( new ChangeListener() {
			public void stateChanged( ChangeEvent event) {
				// the grid and the designer edit the tree of the document, not its text
				treeEdited = treeEdited || currentView != editor;
			}
		});
	}

	/**
	 * The view shown in the tab.
	 */
	public Document2 getCurrentView() {
		return currentView;
	}

	/**
	 * Shows the view in the tab, after the view that is left has put its edits in the document.
	 */
	public void showView( Document2 view) {
		if ( view != currentView) {
			currentView.update();
			currentView.onHide();
			remove( currentView);

			if ( treeEdited) {
				document.update();
				treeEdited = false;
			}
			
			currentView = view;
			add( view, BorderLayout.CENTER);
			view.refresh();
			view.onShow();
			revalidate();
			repaint();
		}
	}

	/**
	 * The document shown as a schema.
	 */
	public SchemaDocument getSchemaView() {
		if ( schemaView == null) {
			schemaView = new SchemaDocument( parent);
			schemaView.setDocument( document);
		}
		
		return schemaView;
	}

	/**
	 * The document shown as a page.
	 */
	public BrowserPanel getBrowserView( XPathOptions options) {
		if ( browserView == null) {
			browserView = new BrowserPanel( parent, options);
			browserView.setDocument( document);
		}

		return browserView;
	}

	/**
	 * The document as nested tables; its edits go to the undo history of the tab.
	 */
	public GridPanel getGridView( GridPreferences preferences) {
		if ( gridView == null) {
			gridView = new GridPanel( parent, preferences);
			gridView.getUndoSupport().addUndoableEditListener( undoManager);
			gridView.addPropertyChangeListener( "selectedCell", new PropertyChangeListener() {
				public void propertyChange( PropertyChangeEvent event) {
					parent.gridSelectionChanged( gridView, event.getNewValue());
				}
			});
			gridView.setDocument( document);
		}

		return gridView;
	}

	/**
	 * The document as a read-only tag tree.
	 */
	public XmlTreePanel getTreeView() {
		if ( treeView == null) {
			treeView = new XmlTreePanel( parent, new ViewSettings( context.getElement( "viewer")), this);
			treeView.setDocument( document);
		}

		return treeView;
	}

	/**
	 * The document as a tree checked against its grammar; its edits go to the undo history of
	 * the tab.
	 */
	public TreeEditor getDesignerView() {
		if ( designerView == null) {
			designerView = new TreeEditor( parent, new DesignerSettings( context.getElement( "designer")), undoManager);
			designerView.initPanel();
			designerView.setDocument( document);
		}

		return designerView;
	}

	/**
	 * The tree view got the focus: the inspector shows its selection.
	 */
	public void viewFocused() {
		parent.getHelperPanel().updateFromSelection();
	}

	private SchemaView getSchema() {
		return document.getSchemaManager().getActiveSchema();
	}

	/**
	 * The element declarations of the document's grammar, null when it has none.
	 */
	public Vector getDeclarations() {
		return getSchema() != null ? getSchema().getAllElements() : null;
	}

	public Vector getGlobalElements() {
		return getSchema() != null ? getSchema().getElements() : null;
	}

	/**
	 * The element names used in the document.
	 */
	public Vector getElements() {
		return NavigatorPanel.getNames( document, false);
	}

	/**
	 * The attribute names used in the document.
	 */
	public Vector getAttributes() {
		return NavigatorPanel.getNames( document, true);
	}

	/**
	 * The tab is closing: so are its views.
	 */
	public void close() {
		currentView.onHide();
		editor.onClose();
		editor.onDispose();

		Document2[] views = { schemaView, browserView, gridView, treeView, designerView};

		for ( int i = 0; i < views.length; i++) {
			if ( views[i] != null) {
				views[i].onClose();
				views[i].onDispose();
			}
		}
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
