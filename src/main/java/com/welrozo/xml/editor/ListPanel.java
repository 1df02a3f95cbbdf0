package com.welrozo.xml.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import org.bounce.event.DoubleClickListener;

/**
 * The list of the problems found by the last check of the text view's document. A double-click
 * or Enter on an item opens it: the text view selects the place of the problem.
 */
public class ListPanel extends JPanel {
	JList list = null;
	EditableNode panel = null;

	public ListPanel( EditableNode panel) {
		super( new BorderLayout());

		this.panel = panel;

		list = new JList();
		list.addMouseListener( new ListDoubleClickListener( this));
		list.getInputMap().put( KeyStroke.getKeyStroke( "ENTER"), "open-selection");
		list.getActionMap().put( "open-selection", new OpenSelectionAction( panel));
		
		JScrollPane scrollPane = new JScrollPane( list);
		scrollPane.setPreferredSize( new Dimension( 100, 60));
		
		add( scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Shows the items; the panel is visible only while there are any.
	 */
	public void setItems( Vector items) {
		list.setListData( items);
		setVisible( items.size() > 0);
		revalidate();
	}

	public Object getSelectedItem() {
		return list.getSelectedValue();
	}

	class ListDoubleClickListener extends DoubleClickListener {
		ListDoubleClickListener(ListPanel outer) {
			this.outer = outer;
		}

		/**
		 * Opens the selection on double-click; index -1 means nothing is selected.
		 */
		public void doubleClicked(MouseEvent ev) {
	        if ( outer.list.getSelectedIndex() != -1) {
	            outer.panel.openSelection();
	        }
	    }
		private final ListPanel outer;
	}
}
