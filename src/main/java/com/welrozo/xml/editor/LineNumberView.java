package com.welrozo.xml.editor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;

/**
 * The view of the scroll pane around a text area: it holds the text area and fills the height of
 * the viewport, so a click below the last line still reaches the text area. Scrolling is the text
 * area's.
 */
public class LineNumberView extends JPanel implements Scrollable {
	private XmlTextArea textArea = null;

	public LineNumberView( XmlTextArea textArea) {
		super( new BorderLayout());

		this.textArea = textArea;

		add( textArea, BorderLayout.CENTER);
	}

	public Dimension getPreferredScrollableViewportSize() {
		return textArea.getPreferredScrollableViewportSize();
	}

	public int getScrollableUnitIncrement( Rectangle visibleRect, int orientation, int direction) {
		return textArea.getScrollableUnitIncrement( visibleRect, orientation, direction);
	}

	public int getScrollableBlockIncrement( Rectangle visibleRect, int orientation, int direction) {
		return textArea.getScrollableBlockIncrement( visibleRect, orientation, direction);
	}

	/**
	 * Fills the viewport while the text is narrower than it, and always with wrapped lines.
	 */
	public boolean getScrollableTracksViewportWidth() {
		Container parent = getParent();

		return textArea.isLineWrap() || (( parent instanceof JViewport) && parent.getWidth() > textArea.getPreferredSize().width);
	}

	/**
	 * Fills the viewport while the text is shorter than it.
	 */
	public boolean getScrollableTracksViewportHeight() {
		Container parent = getParent();

		return ( parent instanceof JViewport) && parent.getHeight() > textArea.getPreferredSize().height;
	}
}
