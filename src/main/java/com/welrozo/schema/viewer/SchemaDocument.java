package com.welrozo.schema.viewer;

import com.welrozo.schema.SchemaIndex;
import com.welrozo.xml.XmlDocument;
import com.welrozo.xngreditor.Document2;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.bounce.image.ImageLoader;

/**
 * The schema view of a document tab: the document, an XML Schema, shown in a SchemaViewer. The
 * view is read-only and is rebuilt from the document's text when it is shown.
 */
public class SchemaDocument extends Document2 {
	private static final String ICON = "/com/welrozo/schema/viewer/icons/SchemaIcon.gif";

	private EditorWindow parent = null;
	private XmlDocument document = null;
	private SchemaViewer viewer = null;
	private JLabel message = null;

	public SchemaDocument( EditorWindow parent) {
		super( new BorderLayout());

		this.parent = parent;

		initPanel();
	}

	public void initPanel() {
		viewer = new SchemaViewer( parent);
		message = new JLabel();

		add( viewer, BorderLayout.CENTER);
		add( message, BorderLayout.SOUTH);
	}

	public SchemaViewer getViewer() {
		return viewer;
	}

	public void setDocument( XmlDocument document) {
		this.document = document;
	}

	/**
	 * Indexes the document's text again. When the text is no schema, the reason is shown below
	 * the tree.
	 */
	public void refresh() {
		if ( document != null) {
			try {
				viewer.showSchema( new SchemaIndex( document));
				message.setText( "");
			} catch ( Exception e) {
				message.setText( "Cannot read the schema: "+e.getMessage());
			}
		}
	}

	public void onRefresh() {
		refresh();
	}

	public void onShow() {
		refresh();
	}

	public void onHide() {
	}

	public void onClose() {
	}

	public void onDispose() {
		document = null;
	}

	public ImageIcon getIcon() {
		return ImageLoader.get().getImage( getClass().getResource( ICON));
	}

	public boolean isEditable() {
		return false;
	}
}
