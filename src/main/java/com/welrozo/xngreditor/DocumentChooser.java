/*
 * Shows a modal dialog listing the open editor views that have a document, and lets the user pick
 * one. showDialog rebuilds the list with the given first and second views on top, followed by the
 * remaining views, then sizes the dialog and blocks while it is shown. Once it returns, the caller
 * checks isCancelled and then reads getSelectedDocument. The documents, icons and labels lists run
 * parallel to the list model, and the renderer looks up each row's icon and text by its row index.
 */
package com.welrozo.xngreditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

public class DocumentChooser extends JDialog {
	/**
	 * Set to true only when the window is closed. A click or a select key resets it to false.
	 */
	boolean cancelled = false;
	private JFrame parent = null;
	private JPanel panel = null;
	JList list = null;
	
	private DefaultListModel model = new DefaultListModel();
	private ArrayList documents = null;
	
	private int selectedRow = -1;
	
	/**
	 * Rebuilt on each populate, so index i here matches row i of the model.
	 */
	private ArrayList icons;
	private ArrayList labels;
	
	
	public DocumentChooser( JFrame parent) {
		super( parent, true);
		this.parent = parent;
		setResizable( false);
		setTitle( "Select Document");
		panel = new JPanel( new BorderLayout( ));
		
		list = new JList( model);
		list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
		
		list.addMouseListener( new MouseAdapter() {
			public void mouseClicked( MouseEvent event) {
				// A single click on any row is enough to accept that row and close the dialog.
				if ( event.getClickCount( ) == 1) {
					cancelled = false;
					hide();
				}
			}
		});
		
		// Pressing Alt+1 advances the selection, and releasing Alt (onKeyRelease true) accepts it.
		// Holding Alt and tapping 1 therefore cycles through the rows, and letting go picks the
		// current one.
		KeyStroke tabKey = KeyStroke.getKeyStroke( KeyEvent.VK_1, InputEvent.ALT_MASK, false);
		KeyStroke enterKey = KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0, false);
		KeyStroke altKey = KeyStroke.getKeyStroke( KeyEvent.VK_ALT, 0, true);
			
		// WHEN_IN_FOCUSED_WINDOW makes these keys work anywhere in the dialog, not only while the
		// list has focus.
		list.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW).put( tabKey, "NEXTSELECTION");
		list.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW).put( enterKey, "SELECT");
		list.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW).put( altKey, "SELECT");
		
		list.getActionMap().put( "NEXTSELECTION", new AbstractAction() {
			public void actionPerformed( ActionEvent e) {
				int index = list.getSelectedIndex();
				
				// With 3 rows, index 2 wraps to 0. With no selection the index is -1, so it moves
				// to row 0.
				if ( index < list.getModel().getSize() - 1) {
					list.setSelectedIndex( index + 1);
					list.ensureIndexIsVisible( index + 1);
				} else {
					list.setSelectedIndex( 0);
					list.ensureIndexIsVisible( 0);
				}
			}
		});
		
		list.getActionMap().put( "SELECT", new AbstractAction() {
			public void actionPerformed( ActionEvent e) {
				cancelled = false;
				hide();
			}
		});

		JScrollPane scrollPane = new JScrollPane( list);
		
		scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		panel.add( scrollPane, BorderLayout.CENTER);
		
		this.addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent evt) {
				cancelled = true;
				hide();
			}
		});
		setContentPane( panel);
		setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE);
	}
	
	
	public void showDialog( Vector views, EditorView first, EditorView second) {
		populate( views, first, second);
		
		// With 20 views the list shows 15 rows and scrolls. With 4 views it shows 4 rows.
		if ( views.size() > 15) {
			list.setVisibleRowCount( 15);
		} else {
			list.setVisibleRowCount( views.size());
		}
		
		pack();
		
		// Widens the dialog to at least 150 pixels and keeps the height that pack computed.
		if ( getSize().width < 150) {
			this.setSize( new Dimension( 150,  getSize().height));
		}
		
		setLocationRelativeTo( parent);

		super.show();
	}
	
	
	private void populate( Vector views, EditorView first, EditorView second) {
		
		// All four collections are cleared together so their indexes stay aligned.
		model.removeAllElements();
		documents = new ArrayList();
		icons = new ArrayList();
		labels = new ArrayList();
		
		// Puts first and second in rows 0 and 1 when they have a document. The loop below skips
		// them so they are not listed twice.
		if ( first != null && first.getDocument() != null) {
			addEntry( first);
		}
		
		if ( second != null && second.getDocument() != null) {
			addEntry( second);
		}
		
		for ( int i = 0; i < views.size(); i++) {
			EditorView view = (EditorView)views.elementAt( i);
			
			if ( view != first && view !=  second && view.getDocument() != null) {
				addEntry( view);
			}
		}
		
		DocumentCellRenderer dcr = new DocumentCellRenderer( this);
		list.setCellRenderer( dcr);
		
		// Preselects row 1, the entry after first, so an immediate Enter or Alt release switches
		// to it.
		if ( views.size() > 1) {
			list.setSelectedIndex( 1);
		} else {
			list.setSelectedIndex( 0);
		}
	}
	
	
	/**
	 * Appends at the same index in icons, labels, model and documents.
	 */
	private void addEntry( EditorView view) {
		String name = view.getDocument().getName();
		Icon icon = view.getIcon();
		
		
		icons.add( icon);
		labels.add( name);
		
		model.addElement( name);
		
		documents.add( view);
	}
	
	
	public EditorView getSelectedDocument() {
		int row = list.getSelectedIndex();

		// getSelectedIndex returns -1 when nothing is selected, which yields null.
		if ( row >= 0) {
			return (EditorView)documents.get( row);
		} else {
			return null;
		}
	}
	
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	
	
	/**
	 * Renderer for the document list that shows icon and text
	 * in a JLabel.
	 */
	static class DocumentCellRenderer extends JLabel implements ListCellRenderer {
		private final DocumentChooser chooser;

		DocumentCellRenderer( DocumentChooser chooser) {
			this.chooser = chooser;
		}
		
		/**
		 * Return JLabel with both text and icon set.
		 */
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Reads by index and ignores value, so it depends on labels and icons matching the
			// model row for row.
			setText( (String)chooser.labels.get( index));
			setIcon( (Icon)chooser.icons.get( index));
			
			if ( isSelected) {
				setBackground( list.getSelectionBackground());
				setForeground( list.getSelectionForeground());
			} else {
				setBackground( list.getBackground());
				setForeground( list.getForeground());
			}

			setEnabled( list.isEnabled());
			setFont( list.getFont());
			setOpaque( true);
			
			setBorder( new EmptyBorder( 0, 2, 1, 15));

			return this;
		}
	}
}
