package com.welrozo.xngreditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.bounce.event.DoubleClickListener;

import com.welrozo.xml.editor.Bookmark;
import com.welrozo.xml.editor.EditableNode;

/**
 * Lists the bookmarks by document, line and line text. A double-click on a bookmark of the 
 * current document goes to its line.
 */
public class BookmarksPanel extends JPanel {
	private EditorWindow parent = null;
	private DefaultListModel model = null;
	private JList list = null;

	public BookmarksPanel( EditorWindow parent, Vector bookmarks) {
		super( new BorderLayout());

		this.parent = parent;

		model = new DefaultListModel();
		
		for ( int i = 0; i < bookmarks.size(); i++) {
			model.addElement( bookmarks.elementAt( i));
		}
		
		list = new JList( model);
		list.setCellRenderer( new DefaultListCellRenderer() {
			public Component getListCellRendererComponent( JList list, Object value, int index, boolean selected, boolean focus) {
				Bookmark bookmark = (Bookmark)value;
				String text = bookmark.getDisplayUrl() + " [" + (bookmark.getLineNumber()+1) + "] " + bookmark.getContent().trim();

				return super.getListCellRendererComponent( list, text, index, selected, focus);
			}
		});
		list.addMouseListener( new DoubleClickListener() {
			public void doubleClicked( MouseEvent e) {
				gotoBookmark( (Bookmark)list.getSelectedValue());
			}
		});

		add( new JScrollPane( list), BorderLayout.CENTER);
	}
	
	private void gotoBookmark( Bookmark bookmark) {
		if ( bookmark != null && bookmark.getLocation() != null && bookmark.getLocation() == parent.getDocument() && parent.getCurrentView() instanceof EditableNode) {
			((EditableNode)parent.getCurrentView()).gotoLine( bookmark.getLineNumber()+1);
		}
	}

	public void addBookmark( Bookmark bookmark) {
		model.addElement( bookmark);
	}

	public void removeBookmark( Bookmark bookmark) {
		model.removeElement( bookmark);
	}
}
