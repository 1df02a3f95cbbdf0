package com.welrozo.xngreditor;

import java.awt.LayoutManager;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import com.welrozo.xml.XmlDocument;

/**
 * The base of the views that show a document in a tab: the text, grid, tree, designer, schema and
 * browser views.
 */
public abstract class Document2 extends JPanel {

	public Document2( LayoutManager layout) {
		super( layout);
	}

	/** Builds the view's components. */
	public abstract void initPanel();

	/** Shows the document, again after it was changed in another view. */
	public abstract void refresh();

	public abstract void onRefresh();

	/**
	 * Brings the document up to date with the edits made in this view; a view that does not
	 * edit has none.
	 */
	public void update() {
	}

	/** The view became the selected view of its tab. */
	public abstract void onShow();

	/** Another view of the tab became the selected view. */
	public abstract void onHide();

	/** The tab of the document is closing. */
	public abstract void onClose();

	/** The view is no longer used. */
	public abstract void onDispose();

	public abstract ImageIcon getIcon();

	public abstract boolean isEditable();

	public abstract void setDocument( XmlDocument document);
}
