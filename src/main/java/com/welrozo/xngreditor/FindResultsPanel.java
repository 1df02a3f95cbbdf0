package com.welrozo.xngreditor;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import org.bounce.event.DoubleClickListener;

import com.welrozo.xngreditor.ui.ScrollableListPanel;

/**
 * Lists the files a find in files found; a double-click opens the file.
 */
public class FindResultsPanel extends ScrollableListPanel {
	private DefaultListModel model = null;

	public FindResultsPanel( final EditorWindow parent) {
		this( parent, new JList( new DefaultListModel()));
	}

	private FindResultsPanel( final EditorWindow parent, final JList list) {
		super( list);

		model = (DefaultListModel)list.getModel();
		setBackground( list.getBackground());
		
		list.addMouseListener( new DoubleClickListener() {
			public void doubleClicked( MouseEvent e) {
				if ( list.getSelectedValue() != null) {
					parent.openUrl( FileNames.toUrl( list.getSelectedValue().toString()), null, true);
				}
			}
		});
	}

	public void addFile( String file) {
		model.addElement( file);
	}

	public void setResults( Vector results) {
		clear();

		for ( int i = 0; i < results.size(); i++) {
			model.addElement( results.elementAt( i));
		}
	}

	public void clear() {
		model.removeAllElements();
	}
}
