package com.welrozo.xml.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import com.welrozo.xml.ParseError;

/**
 * The strip beside the scroll bar that shows where in the whole document the errors (red,
 * warnings yellow) and the bookmarks (blue) are. A click on a mark goes to its line.
 */
public class SideBar extends JComponent {
	private static final int WIDTH = 10;
	private static final int MARK_HEIGHT = 3;

	private EditableNode parent = null;
	private XmlEditorPanel editor = null;
	private JScrollPane scrollPane = null;

	public SideBar( EditableNode parent, XmlEditorPanel editor, JScrollPane scrollPane) {
		this.parent = parent;
		this.editor = editor;
		this.scrollPane = scrollPane;

		setBackground( UIManager.getColor( "control"));
		
		addMouseListener( new MouseAdapter() {
			public void mouseClicked( MouseEvent e) {
				int line = lineAt( e.getY());
				
				if ( line != -1) {
					SideBar.this.editor.getTextArea().gotoLine( line + 1);
				}
			}
		});
	}

	public Dimension getPreferredSize() {
		return new Dimension( WIDTH, 0);
	}

	/**
	 * The mark area runs over the height of the vertical scroll bar's track.
	 */
	private int getTop() {
		return scrollPane.getVerticalScrollBar().isVisible() ? scrollPane.getVerticalScrollBar().getWidth() : 0;
	}

	private int getTrackHeight() {
		return getHeight() - ( 2 * getTop());
	}

	private int lineToY( int line) {
		return getTop() + (( line * getTrackHeight()) / Math.max( 1, editor.getTextArea().getLineCount()));
	}

	/**
	 * Returns the line of an error or bookmark marked at y, or -1.
	 */
	private int lineAt( int y) {
		Vector lines = getMarkedLines();

		for ( int i = 0; i < lines.size(); i++) {
			int line = ((Integer)lines.elementAt( i)).intValue();
			int markY = lineToY( line);
			
			if ( y >= markY - 1 && y <= markY + MARK_HEIGHT + 1) {
				return line;
			}
		}
		
		return -1;
	}

	private Vector getMarkedLines() {
		Vector lines = new Vector();
		int count = editor.getTextArea().getLineCount();
		
		for ( int line = 0; line < count; line++) {
			if ( parent.getErrorAt( line) != null || parent.isBookmarked( line)) {
				lines.addElement( new Integer( line));
			}
		}
		
		return lines;
	}

	protected void paintComponent( Graphics g) {
		g.setColor( getBackground());
		g.fillRect( 0, 0, getWidth(), getHeight());

		Vector lines = getMarkedLines();

		for ( int i = 0; i < lines.size(); i++) {
			int line = ((Integer)lines.elementAt( i)).intValue();
			ParseError error = parent.getErrorAt( line);
			
			// type 0 is a warning, anything else an error
			if ( error != null) {
				g.setColor( error.getType() == 0 ? Color.yellow : Color.red);
			} else {
				g.setColor( Color.blue);
			}

			g.fillRect( 2, lineToY( line), WIDTH - 4, MARK_HEIGHT);
		}
	}

	public void dispose() {
		parent = null;
		editor = null;
		scrollPane = null;
	}
}
