package com.welrozo.debugger.stack;

import com.welrozo.xslt.Breakpoint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.text.Element;

/**
 * A bar beside the editor that marks the breakpoints and the caret line over the whole
 * document; a click moves the caret to that part of the document.
 */
public class OverviewBar extends JComponent {
	private static final int WIDTH = 10;
	private static final Color ENABLED = new Color( 204, 0, 0);
	private static final Color DISABLED = Color.gray;
	private static final Color CARET = new Color( 0, 0, 153);

	private EditorPanel editor = null;
	private JScrollPane scrollPane = null;

	public OverviewBar( EditorPanel editor, JScrollPane scrollPane) {
		this.editor = editor;
		this.scrollPane = scrollPane;

		addMouseListener( new MouseAdapter() {
			public void mousePressed( MouseEvent e) {
				int line = lineAt( e.getY());
				Element root = OverviewBar.this.editor.getTextArea().getDocument().getDefaultRootElement();
				
				OverviewBar.this.editor.setCaretOffset( root.getElement( line).getStartOffset());
				OverviewBar.this.editor.scrollCaretVisible();
			}
		});
	}

	public Dimension getPreferredSize() {
		return new Dimension( WIDTH, 10);
	}

	private int getTrackHeight() {
		return Math.max( 1, getHeight() - scrollPane.getHorizontalScrollBar().getHeight());
	}

	private int lineAt( int y) {
		int lines = Math.max( 1, editor.getLineCount());

		return Math.max( 0, Math.min( lines - 1, y * lines / getTrackHeight()));
	}

	private int yOf( int line) {
		return line * getTrackHeight() / Math.max( 1, editor.getLineCount());
	}

	protected void paintComponent( Graphics g) {
		if ( editor.getTextArea() == null || editor.getDocumentPath() == null) {
			return;
		}

		Vector breakpoints = editor.getBreakpointsForDocument();

		for ( int i = 0; i < breakpoints.size(); i++) {
			Breakpoint breakpoint = (Breakpoint)breakpoints.elementAt( i);

			g.setColor( breakpoint.isEnabled() ? ENABLED : DISABLED);
			g.fillRect( 2, yOf( breakpoint.getLine() - 1), WIDTH - 4, 3);
		}

		g.setColor( CARET);
		g.drawLine( 0, yOf( editor.getCaretLine()), WIDTH, yOf( editor.getCaretLine()));
	}
}
