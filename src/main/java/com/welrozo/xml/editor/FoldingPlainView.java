package com.welrozo.xml.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.PlainView;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.TabExpander;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * A plain text view that hides the lines inside folds and renders 
 * the selected text in its own color.
 */
public class FoldingPlainView extends PlainView implements TabExpander {
	protected FontMetrics metrics;
	
	Element longLine;
	Font font;
	
	Segment lineBuffer;
	
	int tabSize;
	int tabBase;

    int selectionStart;
    int selectionEnd;
    
    // Color of unselected text
    Color unselected;
    
    // Color of selected text
    Color selected;

    /**
	 * First line indent.
	 */
	int firstLineOffset;
	
    /**
     * Constructs a new PlainView wrapped on a line.
	 *
	 * @param elem the element.
     */
    public FoldingPlainView(Element elem) {
    	super( elem);
    }

	/**
	 * Renders using the given rendering surface and area 
	 * on a line. The first line is indented by the first line offset.
	 *
	 * @param lineIndex the line to draw
	 * @param g the rendering surface to use
	 * @param x the allocated region to render into
	 * @param y the allocated region to render into
	 */
	protected void drawLine( int lineIndex, Graphics g, int x, int y) {
		Element line = getElement().getElement( lineIndex);

		try {
			if( line.isLeaf()) {
				drawElement( lineIndex, line, g, x, y);
			} else {
				int count = line.getElementCount();

				// Child elements of a branch line are drawn one after another, each starting where
				// the previous ended.
				for( int i = 0; i < count; i++) {
					Element elem = line.getElement( i);
					x = drawElement( lineIndex, elem, g, x, y);
				}
			}
		} catch( BadLocationException e) {
			throw new LicenseError( "Can't render line: "+lineIndex);
		}
	}
		
    /**
     * Provides a mapping from the document model coordinate space
     * to the coordinate space of the view mapped to it.
     *
     * @param pos the position to convert >= 0
     * @param a the allocated region to render into
     * @return the bounding box of the given position is returned,
     *   or null if the line is folded away
     * @exception BadLocationException  if the given position does not represent a 
     *   valid location in the associated document 
     * @see View#modelToView
     */
    public Shape modelToView( int pos, Shape a, Position.Bias b) throws BadLocationException {
        Document doc = getDocument();
        Element elem = getElement();
	
        int lineIndex = getLineIndex( pos);
	
		// If the line is not visible, then return null, the pointer should
		// not be near.
		if( !isLineVisible( lineIndex)) {
			return null;
		}
		
        Object xs = null;
        Rectangle r = lineToRect( a, lineIndex);
        
		// Tab stops are measured from the line's left edge, so tabBase is set before measuring.
		tabBase = r.x;
		
		int p0 = elem.getElement( lineIndex).getStartOffset();
		Segment s = SegmentPool.acquire();
 
        doc.getText( p0, pos - p0, s);
        int width = Utilities.getTabbedTextWidth( s, metrics, tabBase, this, p0);
        SegmentPool.release(s);
        r.x += width;
        // A caret-sized box: one pixel wide, one line high.
        r.width = 1;
        r.height = metrics.getHeight();
        return r;
    }

	/**
	 * Return the line index for a particular offset.
	 */
	private int getLineIndex( int offset) {
		Element root = getElement();
		
		return root.getElementIndex( offset);
	}

    /**
     * Provides a mapping from the view coordinate space to the logical
     * coordinate space of the model.
     *
     * @param fx the X coordinate >= 0
     * @param fy the Y coordinate >= 0
     * @return the location within the model that best represents the 
     *  given point in the view >= 0
     * @see View#viewToModel
     */
    public int viewToModel( float fx, float fy, Shape a, Position.Bias[] bias) {
		bias[0] = Position.Bias.Forward;
		Rectangle alloc = a.getBounds();
		
        Document doc = getDocument();
		int x = (int) fx;
		int y = (int) fy;
		
		// Points above or below the allocation clamp to the view's first or last offset.
		if( y < alloc.y) {
			return( getStartOffset());
		}
		
		if( y > (alloc.y + alloc.height)) {
			return( getEndOffset() - 1);
		}
		
		Element map = doc.getDefaultRootElement();
		
		// Visible row from the y offset, e.g. 45 pixels at a 15-pixel font is row 3, then mapped
		// past the folds to a document line.
		int lineIndex = (int) Math.abs((y - alloc.y) / metrics.getHeight());
		lineIndex =  viewToModelLine( lineIndex);
		
		if( lineIndex >= map.getElementCount()) {
            return( getEndOffset() - 1);
		}
		
		Element line = map.getElement( lineIndex);
		int startOffset = line.getStartOffset();
		// Line 0 is indented by firstLineOffset, so its hit area starts that far right.
		if( lineIndex == 0) {
			alloc.x += firstLineOffset;
			alloc.width -= firstLineOffset;	
			startOffset = line.getStartOffset();
		}
		if( x < alloc.x) {
			return( startOffset);
		}
		
		if( x > (alloc.x + alloc.width)) {
            // Past the right edge maps to the last character before the line's newline.
            return( line.getEndOffset() - 1);
		}
        try {

            int p0 = line.getStartOffset();
            int p1 = line.getEndOffset() - 1;
			
			Segment s = SegmentPool.acquire();
            doc.getText( p0, p1 - p0, s);
            tabBase = alloc.x;
            int offset = Utilities.getTabbedTextOffset( s, metrics, tabBase, x, this, p0);
            offset += p0;
            SegmentPool.release( s);
			
            return( offset);
        } catch( BadLocationException e) {
            // can't render
        }
        
        return -1;
    }
	
	/**
	 * Converts a visible line index to a document line index by 
	 * skipping the lines hidden in folds.
	 */
	private int viewToModelLine( int lineIndex) {
		FoldGutter gutter = ((XmlTextArea) getContainer()).getFoldGutter();
		
		if( gutter != null) {
			Vector folds = gutter.getFolds();
			
			if( folds != null && folds.size() > 0) {
				for( int i = 0; i < folds.size(); i++) {
					ElementRange range = (ElementRange) folds.elementAt( i);
					
					// A fold starting on this line leaves the line itself visible, so it does not
					// shift the index.
					if( range.getStartIndex() >= lineIndex) {
						return( lineIndex);
					} else {
						lineIndex += (range.getEndIndex() - range.getStartIndex()) - 1;
					}
				}
			}
		}
		
		return( lineIndex);
	}
	
	/**
	 * Converts a document line index to a visible line index by 
	 * removing the lines hidden in folds.
	 */
	private int modelToViewLine( int lineIndex) {
		FoldGutter gutter = ((XmlTextArea) getContainer()).getFoldGutter();
		
		if( gutter != null) {
			Vector folds = gutter.getFolds();
			
			if( folds != null && folds.size() > 0) {
				int index = lineIndex;
				
				for( int i = 0; i < folds.size(); i++) {
					ElementRange range = (ElementRange) folds.elementAt( i);
					
					if( range.getStartIndex() >= index) {
						return( lineIndex);
					} else {
						lineIndex -= (range.getEndIndex() - range.getStartIndex()) - 1;
					}
				}
			}
		}
		
		return( lineIndex);
	}
		
	public int getNextVisualPositionFrom( int pos, Position.Bias b, Shape a, int direction, Position.Bias[] biasRet) throws BadLocationException {
		int offset = -1;

		if( direction == SwingConstants.NORTH 
			|| direction == SwingConstants.SOUTH) {

			JTextComponent c = (JTextComponent)getContainer();
			Caret caret = (c != null) ? c.getCaret() : null;

			// Up and down use the magic caret x so repeated vertical moves keep the original
			// column.
			Point magicPoint = (caret != null) ? caret.getMagicCaretPosition() : null;
			int x;

			if( magicPoint == null) {
				Rectangle loc = c.modelToView( pos);
				x = (loc == null) ? 0 : loc.x;
			} else {
				x = magicPoint.x;
			}

			if( direction == SwingConstants.NORTH) {
				offset = Utilities.getPositionAbove( c, pos, x);
			} else {
				offset = Utilities.getPositionBelow( c, pos, x);
			}
		} else if( direction == SwingConstants.WEST 
			|| direction == SwingConstants.EAST){
			offset = super.getNextVisualPositionFrom( pos, b, a, direction, biasRet);

			int lineIndex = getElement().getElementIndex( offset);

			// A horizontal step that lands inside a fold skips it: west to the end of the fold's
			// start line, before its newline, east to the start of the fold's end line.
			if( !isLineVisible( lineIndex)) {
				if( direction == SwingConstants.WEST) {
					offset = getFoldStartElement( lineIndex).getEndOffset() - 1;
				} else if( direction == SwingConstants.EAST){
					offset = getFoldEndElement( lineIndex).getStartOffset();
				}
			}
		}

		// Directions other than the four compass moves return -1.
		return offset;
	}
	
    /**
     * Update any cached values that come from attributes.
     */
    protected void updateMetrics() {
		Font f = getContainer().getFont();
		FoldGutter gutter = ((XmlTextArea) getContainer()).getFoldGutter();


		if( (font != f)) {
			 updateLongestLine();
			 // Must come after updateLongestLine, which sets metrics for the new font. A tab size
			 // of 4 with an 'm' 8 pixels wide gives 32-pixel tab stops.
			 tabSize = getTabSize() * metrics.charWidth( 'm');
		 }
		 
		 // A fold change alters which lines are visible, so the longest visible line has to be
		 // found again.
		 if( gutter != null && gutter.consumeChanged()) {
			 updateLongestLine();
		 }
		}

    /**
     * Determines the preferred span for this view along an
     * axis.  For the X axis this is the width of the longest 
     * line, for the Y axis the number of visible lines times 
     * the height of the font.
     *
     * @param axis may be either View.X_AXIS or View.Y_AXIS
     * @returns   the span the view would like to be rendered into;
     *            typically the view is told to render into the span
     *            that is returned, although there is no guarantee;
     *            the parent may choose to resize or break the view
     * @see View#getPreferredSpan
     */
    public float getPreferredSpan(int axis) {
		updateMetrics();
		
		switch (axis) {
        case View.X_AXIS:
            return measureLineWidth( longLine);

        case View.Y_AXIS:
            // Hidden lines take no height: 100 lines with one fold hiding 3 at a 15-pixel font
            // give 97 * 15 = 1455.
            return getVisibleLineCount()*metrics.getHeight();

		default:
			throw new IllegalArgumentException("Invalid axis: " + axis);
		}
    }

    /**
     * Renders using the given rendering surface and area on a line.  
     * Only the lines that are not hidden in folds and that fall inside 
     * the clip are rendered. The tabbed space is adjusted to start 
     * from the rectangle's starting coordinate.
     *
     * @param g the rendering surface to use
     * @param shape the allocated region to render into.  This is the rectangle containing
     * the text to be rendered.
     * @see View#paint
     */
	public void paint(Graphics g, Shape shape) {
		Shape a = shape;
		Rectangle alloc = (Rectangle) shape;
		tabBase = alloc.x;
		JTextComponent host = (JTextComponent) getContainer();
		g.setFont(host.getFont());

		// Set the selection properties.
		selectionStart = host.getSelectionStart();
		selectionEnd = host.getSelectionEnd();

		unselected = (host.isEnabled()) ? host.getForeground() : host.getDisabledTextColor();
		Caret caret = host.getCaret();
		// Selected text gets its own color only while the caret shows the selection.
		selected = caret.isSelectionVisible() ? host.getSelectedTextColor() : unselected;

		updateMetrics();

		Rectangle clip = g.getClipBounds();
		int abottom = alloc.y + alloc.height;
		int bottom = clip.y + clip.height;
		int ytop = clip.y;
		int fontHeight = metrics.getHeight();

		int bottomOverflow = abottom - bottom;
		int topOverflow = ytop - alloc.y;

		// Whole rows lying below the clip; rows lying above it set the first row to paint.
		int lineCount = Math.max(0, bottomOverflow / fontHeight);
		int topLine = Math.max(0, topOverflow / fontHeight);

		// Rows covered by the allocation, rounded up: a height of 100 at a 15-pixel font gives 7.
		int heightAlloc = alloc.height / fontHeight;

		if ((alloc.height % fontHeight) != 0) {
			heightAlloc++;
		}

		Rectangle lineArea = lineToRect(a,  viewToModelLine(topLine));
		int x = lineArea.x;
		// The baseline is top of line plus the ascent.
		int y = lineArea.y + metrics.getAscent();
		Element map = getElement();
		int fvline = getVisibleLineCount();
		// Document line after the last row to paint, with hidden lines skipped.
		int nl = viewToModelLine( Math.min(fvline, heightAlloc - lineCount));
		Highlighter h = host.getHighlighter();
		LayeredHighlighter dh = (h instanceof LayeredHighlighter) ? (LayeredHighlighter) h : null;

		for (int line = viewToModelLine(topLine); line < nl; line++) {
			if( isLineVisible( line)) {// Paint the line.
                if (dh != null) {
                    Element elem = map.getElement(line);
					if( line == map.getElementCount() - 1) {
						dh.paintLayeredHighlights(g, elem.getStartOffset(), elem.getEndOffset(), a, host, this);
                    } else {
						dh.paintLayeredHighlights(g, elem.getStartOffset(), (elem.getEndOffset() - 1), a, host, this);
					}
                }

				drawLine( line, g, (line == 0) ? x - firstLineOffset : x, y);

				y += fontHeight;
		
				// Only draw the first line inset.
				if( line == 0) {
					// lineToRect shifts line 0 right by firstLineOffset, so x moves back once that
					// line is drawn and later lines start at the left edge.
					x -= firstLineOffset;
				}
			}
		}
	}

	/**
	 * Returns true if the line is visible on the display.
	 */
	private boolean isLineVisible( int lineIndex) {
		FoldGutter gutter = ((XmlTextArea) getContainer()).getFoldGutter();

		if( gutter != null) {
			return( !gutter.hasFoldAt(lineIndex));			
		}
		
		return( true);
	}
	
	private int getVisibleLineCount() {
		FoldGutter gutter = ((XmlTextArea) getContainer()).getFoldGutter();
		int elements =  getElement().getElementCount();

		// Subtract the lines hidden in folds.
		if( gutter != null) {
			Vector folds = gutter.getFolds();
			
			if( folds != null) {
				for( int i = 0; i < folds.size(); i++) {
					elements -= ((ElementRange) folds.elementAt( i)).getEndIndex() - ((ElementRange) folds.elementAt( i)).getStartIndex() - 1;
				}
			}
		}
		
		return( elements);
	}
	
	private int drawElement( int lineIndex, Element elem, Graphics g, int x, int y) throws BadLocationException {
		int p0 = elem.getStartOffset();
		int p1 = elem.getEndOffset();
		// The last line's end offset runs one past the document length; clamping keeps getText in
		// range.
		int end = Math.min( getDocument().getLength(), p1);
		
		if( lineIndex == 0) {
			x += firstLineOffset;
		}

		// With no selection everything is drawn in the unselected color.
		if( selectionStart == selectionEnd) {
			return drawUnselectedText(g, x, y, p0, end);
		}

		// The element is split at the selection bounds: with p0 10, end 20 and a selection of 12
		// to 15, it draws 10 to 12 plain, 12 to 15 selected and 15 to 20 plain. Each call returns
		// the x where drawing stopped, so the pieces run on.
		if( (p0 >= selectionStart && p0 <= selectionEnd) && (end >= selectionStart && end <= selectionEnd)) {
			return( drawSelectedText( g, x, y, p0, end));
		} else if ( (selectionStart >= p0 && selectionStart <= end) ) {
			if( selectionEnd >= p0 && selectionEnd <= end) {
				int endX = drawUnselectedText(g, x, y, p0, selectionStart);
				endX = drawSelectedText(g, endX, y, selectionStart, selectionEnd);
				return drawUnselectedText(g, endX, y, selectionEnd, end);
			} else{
				int endX = drawUnselectedText(g, x, y, p0, selectionStart);
				return drawSelectedText(g, endX, y, selectionStart, end);
			}
		} else if (selectionEnd >= p0 && selectionEnd <= end) {
			int endX = drawSelectedText(g, x, y, p0, selectionEnd);
			return drawUnselectedText(g, endX, y, selectionEnd, end);
		}

		return( drawUnselectedText( g, x, y, p0, end));
	}
	
    /**
     * Renders the given range in the model as normal unselected text.
     * This sets the foreground color and then draws the tabbed text.
     *
     * @param g the graphics context 
     * @param x the starting X coordinate >= 0
     * @param y the starting Y coordinate >= 0
     * @param p0 the beginning position in the model >= 0
     * @param p1 the ending position in the model >= 0
     * @returns the location of the end of the range
     * @exception BadLocationException  if the range is invalid
     */
    protected int drawUnselectedText( Graphics g, int x, int y, int p0, int p1) throws BadLocationException {
		g.setColor( unselected);

		Document doc = getDocument();
		Segment segment = SegmentPool.acquire();
		doc.getText( p0, p1 - p0, segment);
		x = Utilities.drawTabbedText( segment, x, y, g, this, p0);
		SegmentPool.release(segment);
		
		return x;
    }

    /**
     * Renders the given range in the model as selected text.  This
     * is implemented to render the text in the color specified in
     * the hosting component.  It assumes the highlighter will render
     * the selected background.
     *
     * @param g the graphics context
     * @param x the starting X coordinate >= 0
     * @param y the starting Y coordinate >= 0
     * @param p0 the beginning position in the model >= 0
     * @param p1 the ending position in the model >= 0
     * @returns the location of the end of the range
     * @exception BadLocationException if the range is invalid
     */
	protected int drawSelectedText( Graphics g, int x, int y, int p0, int p1) throws BadLocationException {
		g.setColor( selected);

		Document doc = getDocument();
		Segment segment = SegmentPool.acquire();
		doc.getText( p0, p1 - p0, segment);
		x = Utilities.drawTabbedText( segment, x, y, g, this, p0);
		SegmentPool.release( segment);
	
		return x;
    }

    /**
     * Inserts, removals and attribute changes all go through updateDamage.
     */
    public void insertUpdate(DocumentEvent changes, Shape a, ViewFactory f) {
        updateDamage(changes, a, f);
    }

    public void removeUpdate(DocumentEvent changes, Shape a, ViewFactory f) {
        updateDamage(changes, a, f);
    }

    public void changedUpdate(DocumentEvent changes, Shape a, ViewFactory f) {
        updateDamage(changes, a, f);
    }

    public void setSize(float width, float height) {
        super.setSize(width, height);
        // A new size may come with a new font or fold state, so cached metrics are refreshed.
        updateMetrics();
    }

    /**
     * Provides the next tab stop position given a reference position.
     *
     * @param x the current position >= 0
     * @param tabOffset the position within the text stream
     *   that the tab occurred at >= 0.
     * @return the tab stop, measured from the tab coordinate
     *  space origin >= 0; this is normally the next tab stop
     *   but may be the same position if the move is negative.
     */
	public float nextTabStop( float x, int tabOffset) {
		// Tabs are computed relative to the left edge (tabBase).
		if ( tabSize == 0) {
			return x;
		}
	
		// Next stop after x: tabBase 5, tabSize 32 and x 40 give 35 / 32 = 1, so the stop is 5 + 2
		// * 32 = 69.
		int offsetToLeftEdge = ((int) x) - tabBase;
		int numTabs = (offsetToLeftEdge / tabSize);
		
		return( (float) (tabBase + ((numTabs + 1) * tabSize)));
	}
    
    
    // ---- local methods ----------------------------------------------

    /**
     * Called by insertUpdate, removeUpdate and changedUpdate. Updates 
     * the longest line and repaints the damaged region.
     */
	protected void updateDamage(DocumentEvent changes, Shape a, ViewFactory f) {
        Component host = getContainer();
		updateMetrics();
		
		// Differentiate between a general repaint and a repaint
		// caused by inserting or deleting a line intentionally. If
		// a line was inserted (ie a multiple has changed) then
		// we invalidate the containers.
		// Get the element structure for this line.
		DocumentEvent.ElementChange ec = changes.getChange( getElement());
		Element[] added = (ec != null) ? ec.getChildrenAdded() : null;
		Element[] removed = (ec != null) ? ec.getChildrenRemoved() : null;

		if( (added != null && added.length > 0) || (removed != null && removed.length > 0)) { // Something has changed.
			// Check the added lines.
			if( added != null) {
				// Measure the longest line.
				int width = measureLineWidth( longLine);
			
				// Check each added line for length, as each is found to be
				// longer than the longest line, the longest line is updated.
				for( int i = 0; i < added.length; i++) {
					int addedWidth = measureLineWidth( added[ i]);
					
					// If the new element is the longest found so far.
					if( addedWidth > width) {
						width = addedWidth;
						longLine = added[ i];
					}
				}
			}
			
			// Check the removed lines.
			if( removed != null) {				
				// If the longest line is removed, then recalculate the
				// longest line.
				for( int i = 0; i < removed.length; i++) {
					// Only removing the longest line forces a full rescan.
					if( removed[ i] == longLine) {
						updateLongestLine();

						break;
					}
				}
			}
						
			// Both axes change: the width may change and the height follows the line count.
			preferenceChanged( null, true, true);
			host.repaint();
		} else {
            Element map = getElement();
            int line = getLineIndex( changes.getOffset());  
			
			damageLineRange( line, line, a, host);

			// If this is an insert, only recompute the preferred span
			// if the longest line is changed.
			if( changes.getType() == DocumentEvent.EventType.INSERT) {
				int width = measureLineWidth( longLine);
				Element newLongest = map.getElement( line);

				// If the longest line was replaced with an insert.
				// Then preference has changed.
				if( newLongest == longLine) {
					preferenceChanged( null, true, false);
				} else {
					if( measureLineWidth( newLongest) > width) {
						longLine = newLongest;
						preferenceChanged( null, true, false);
					}
				}
			} else if( changes.getType() == DocumentEvent.EventType.REMOVE) {
				Element newLongest = map.getElement( line);
				// A removal from the longest line may shorten it, so the longest line is searched
				// again.
				if( newLongest == longLine) {
					updateLongestLine();
					preferenceChanged( null, true, false);
				}
			}
        }
	}
        
    // ---- local methods ---------------------------------------------------

    /**
     * Repaints a range of lines.
     *
     * @param line0 the starting line >= 0
     * @param line1 the ending line >= 0
     * @param a the total allocation for all the lines
     * @param host the component to repaint
     */
	protected void damageLineRange( int line0, int line1, Shape a, Component host) {
		// Without an allocation nothing is repainted.
		if (a != null) {
			Rectangle p0r = lineToRect( a,  line0);
			Rectangle p1r = lineToRect( a,  line1);

			if (p0r != null && p1r != null) {	
				Rectangle p0l = p0r.union(p1r);
				host.repaint(p0l.x, p0l.y, p0l.width, p0l.height);
			} else {
				// did not get rectangle for lines,
				// assume something major and repaint it all
				host.repaint();
			}
		}
	}

    /**
     * Gets the allocation to give the given line.
     *
     * @param a the total allocation for all the lines
     * @param line the line number to find a rectangle for
     * @return the rectangle of the given line, or null if the
     *   font metrics are not available
     */
	protected Rectangle lineToRect(Shape a, int line) {
		Rectangle r = null;		
		updateMetrics();
		
		if (metrics != null) {
			r = a.getBounds();		

			// Line 0 is indented by firstLineOffset and narrowed to match.
			if( line == 0) {
				r.x += firstLineOffset;
				r.width -= firstLineOffset;	
			}
		
			// Since all lines are the same height
			
			line = modelToViewLine( line);
			r.y += line * metrics.getHeight();			
			r.height = metrics.getHeight();
		}
		
		return r;
    }

	/**
	 * Also refreshes the cached font and metrics. Only visible lines count. Starting at -1 lets
	 * even an empty line be chosen, and longLine is left as it was if no line is visible.
	 */
	public void updateLongestLine() {
		Component host = getContainer();
		font = host.getFont();
		metrics = host.getFontMetrics(font);
		
        Document doc = getDocument();
		Element map = getElement();
		int lineCount = map.getElementCount();
		int longestWidth = -1;

		for (int i = 0; i < lineCount; i++) {
			if( isLineVisible( i)) {
				Element line = map.getElement( i);
				int currentWidth = measureLineWidth( line);
			
				if( currentWidth > longestWidth) {
					longestWidth = currentWidth;
					longLine = line;
				}
			}
		}
	}

	/**
	 * Returns the width of a particular line.
	 */
	private int measureLineWidth( Element line) {
		// The width includes the line's newline, and an unreadable range counts as 0.
		Document doc = line.getDocument();				
		int p0 = line.getStartOffset();
		int p1 = line.getEndOffset();
		int width;
		
		// Create a segment to contain the text of the line.
		Segment segment = SegmentPool.acquire();

		// Measure the text of the line.
		try {		   	
			doc.getText( p0, p1 - p0, segment);
			
			width = Utilities.getTabbedTextWidth( segment, metrics, tabBase, this, p0);
		} catch( BadLocationException e) {
			width = 0;
		}

		SegmentPool.release( segment);
		
		return( width);
	}

	private Element getFoldStartElement( int lineIndex) {
		ElementRange fold = getFoldAt( lineIndex);

		if( fold != null) {
			return( getElement().getElement( fold.getStartIndex()));
		}

		return( null);
	}

	private Element getFoldEndElement( int lineIndex) {
		ElementRange fold = getFoldAt( lineIndex);

		if( fold != null) {
			return( getElement().getElement( fold.getEndIndex()));
		}

		return( null);
	}

	private ElementRange getFoldAt( int lineIndex) {
		FoldGutter gutter = ((XmlTextArea) getContainer()).getFoldGutter();

		if( gutter != null) {
			return( gutter.findFoldAt( lineIndex));
		}

		return( null);
	}
}
