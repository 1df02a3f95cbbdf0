/*
 * Wraps a list in a panel that a scroll pane can use as its view, passing unit and block scroll
 * steps on to the list so that scrolling moves by list rows. The panel follows the viewport's
 * width, so there is no horizontal scrolling, but keeps its own height so it scrolls vertically.
 * After release empties the panel and drops the list, the step methods have no list to ask.
 */
package com.welrozo.xngreditor.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.Scrollable;

public class ScrollableListPanel extends JPanel implements Scrollable
{
	private JList list = null;

	public ScrollableListPanel( JList list)
	{
		super( new BorderLayout());

		this.list = list;

		add( list, BorderLayout.CENTER);
	}

	public Dimension getPreferredScrollableViewportSize()
	{
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement( Rectangle visibleRect, int orientation, int direction)
	{
		return list.getScrollableUnitIncrement( visibleRect, orientation, direction);
	}

	public int getScrollableBlockIncrement( Rectangle visibleRect, int orientation, int direction)
	{
		return list.getScrollableBlockIncrement( visibleRect, orientation, direction);
	}

	public boolean getScrollableTracksViewportWidth()
	{
		return true;
	}

	public boolean getScrollableTracksViewportHeight()
	{
		return false;
	}

	public void release()
	{	
		removeAll();
		
		this.list = null;
	}
}
