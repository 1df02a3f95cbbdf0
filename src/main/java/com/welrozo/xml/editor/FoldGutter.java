/*
 * Draws a narrow gutter beside an XmlTextArea, showing an icon for each foldable line, and keeps
 * the list of folded line ranges that getFolds exposes. Folds are found by scanning lines the
 * container marks: for each, it locates the element's start marker in the XmlEditDocument and the
 * marker findOpeningTag returns, then spans the lines between. The folds vector is kept sorted by
 * start line without overlap, so findFoldAt and findFoldIndex can binary-search it; folds inside
 * another fold are held as children of that range. Fold changes set the changed flag and refresh
 * the text area and container, and folding works only while the gutter is visible.
 */
package com.welrozo.xml.editor;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

import org.bounce.image.ImageLoader;
import org.bounce.image.ImageUtilities;

/**
 * Component displayed on the left of the text area that shows the folding
 * icons.
 */
  
public class FoldGutter extends JComponent {
	/**
	 * Both icons are silhouettes of GIF resources tinted with the look-and-feel text colour,
	 * loaded once for all gutters; the folded icon's width also fixes the gutter width.
	 */
	private static final ImageIcon foldedIcon = ImageUtilities.createSilhouetteImage( ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/Folded.gif" ), UIManager.getColor( "textText"));
	private static final ImageIcon unfoldedIcon = ImageUtilities.createSilhouetteImage( ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/Unfolded.gif" ), UIManager.getColor( "textText"));
	
	private static final int FOLDED	  = 1;
	private static final int UNFOLDED = 2;
	
	/**
	 * ElementRange objects sorted by start line; a line counts as inside a fold only when strictly
	 * between its start and end lines, so hasFoldAt is false for a fold's own start and end lines.
	 */
	private Vector folds = null;
	
	/**
	 * Overwritten by setFont with the font's height; 16 remains only if the text area has no font.
	 */
	private int lineHeight = 16;
	private int topMargin = 3;

	private FontMetrics fontMetrics = null;

	XmlTextArea textArea = null;
	TextView container = null;

	/**
	 * Set when the fold list changes in createFolds, reset, addFold, unfolding, removal or
	 * pruning; consumeChanged reads and clears it.
	 */
	private boolean changed = false;
	/**
	 * Holds the line count seen at the last caret event, not a caret line.
	 */
	private int lastCaretLine = 0;
	private CaretListener caretListener = null;
	
	public FoldGutter( TextView container, XmlTextArea textArea) {
		super();
		
		this.textArea = textArea;
		this.container = container;
		this.folds = new Vector();
		
		setBackground( UIManager.getColor( "control"));
		setForeground( UIManager.getColor( "textText"));
		
		// Goes through the overridden setFont so lineHeight and fontMetrics match the text area;
		// paintComponent draws nothing while fontMetrics is null.
		setFont( this.textArea.getFont());
		
		// Only the top inset is kept; a null margin counts as zero.
		Insets insets = textArea.getMargin();

		if ( insets != null) {
			topMargin = insets.top;
		} else {
			topMargin = 0;
		}

		// The gutter's height follows the text area's preferred height, so it needs relayout only
		// when the line count changes; other caret moves are ignored.
		caretListener = new CaretListener() {
			public void caretUpdate( CaretEvent e) {
				if ( FoldGutter.this.textArea.getLineCount() != lastCaretLine) {
					revalidate(); 
					repaint();
					lastCaretLine = FoldGutter.this.textArea.getLineCount();
				}
			}
		};
		textArea.addCaretListener( caretListener);

		addMouseListener( new FoldGutterDoubleClickListener( this));

		// The click listener that folds is added only with a container, since clicks use the
		// container's bookmarks and line marks.
		if ( this.container != null) {
			addMouseListener( new FoldGutterMouseListener( this));
		}
	}
	
	/**
	 * Reports whether folds changed since the last call and clears the flag, so each change is
	 * reported once.
	 */
	public boolean consumeChanged() {
		boolean val = changed;
		
		changed = false;
		
		return val;
	}
	
	/**
	 * Rebuilds all top-level folds from the document, discarding the previous ones first.
	 */
	public void createFolds() {
		XmlEditDocument doc = (XmlEditDocument)textArea.getDocument();

		Element root = doc.getDefaultRootElement();
		int noOfElements = root.getElementCount();
	
		try {
			clearFolds();
			
			for ( int i = 0; i < noOfElements; i++) {
				if ( container.isLineMarked( i)) {
					Element el = root.getElement( i);
					
					// Uses the marker at the line's first character or, without one, searches back
					// with findTagStart for the tag the line sits in.
					Marker marker = doc.getMarkupAt( el.getStartOffset());
					
					int startOffset = -1;
					int endOffset = -1;
					
					if ( marker == null) {
						// search back for the tag begin ...
						marker = doc.findTagStart( el.getStartOffset());
					}
					
					// element markup
					if ( marker != null && marker.getKind() == 1) {
						startOffset = marker.getPosition();
						
						marker = doc.findOpeningTag( marker);

						// An unclosed element has no end tag to fold to.
						if ( marker == null) {
							continue;
						}

						// A marker before the start means there is nothing to fold on this
						// line, so the scan moves on.
						if ( marker.getPosition() < startOffset) {
							continue;
						} else {
							endOffset = marker.getPosition();
							int endLine = root.getElementIndex( endOffset);
							
							if (( endLine - i) > 1) {
								ElementRange fr = new ElementRange( 
										root.getElement( i), 
										root.getElement( endLine),
										true);
								folds.addElement( fr);
							}
							i = endLine;
						}
					}
				} else {
					// no mark so not in a tag ...
				}
			}

			// If the caret now lies inside a fold, it moves to the end of the fold's start line so
			// it isn't left in hidden text.
			int caret = textArea.getCaretPosition();
			int caretLine = root.getElementIndex( caret);
			
			if ( hasFoldAt( caretLine)) {
				ElementRange r = findFoldAt( caretLine);
				int startLine = r.getStartIndex();
				
				Element el = root.getElement( startLine);
				textArea.setCaretPosition( el.getEndOffset() - 1);
			}
		} catch( BadLocationException e) {
			// Folds found before the error are kept and the refresh below still runs.
			e.printStackTrace();
		}

		changed = true;

		textArea.revalidate();
		textArea.repaint();
		container.refreshModel();
		container.revalidate();
		container.repaint();
	}
	
	public void reset() {
		clearFolds();
		
		changed = true;

		textArea.revalidate();
		textArea.repaint();
		container.refreshModel();
		container.revalidate();
		container.repaint();		
	}
	
	/**
	 * index is the clicked line. A fold starting there is detected through index+1, its first
	 * hidden line, and opened; otherwise a fold with flag false is built from that line's element.
	 */
	public void toggleFold( int index) {
		
		try {
			if ( hasFoldAt( index+1)) {
				unfoldLine( index+1);
				return;
			} 
			
			if ( !container.isLineMarked( index)) {
				return;
			}
	
			XmlEditDocument doc = (XmlEditDocument)textArea.getDocument();
	
			Element el = doc.getDefaultRootElement().getElement( index);
			
			Marker marker = doc.getMarkupAt( el.getStartOffset());
			
			int startOffset = -1;
			int endOffset = -1;
			
			if ( marker == null) {
				// search back for the tag begin ...
				marker = doc.findTagStart( el.getStartOffset());
			}
			
			// element markup
			if ( marker == null || marker.getKind() != 1) {
				return;
			}

			startOffset = marker.getPosition();
			
			marker = doc.findOpeningTag( marker);

			// No end tag, or a marker before the start, means there is nothing below this line to
			// fold.
			if ( marker == null || marker.getPosition() < startOffset) {
				return;
			} else {
				endOffset = marker.getPosition();
				int endLine = doc.getDefaultRootElement().getElementIndex( endOffset);
				
				if (( endLine - index) > 1) {
					// With flag false, unfolding later gives back the folds this one absorbs as
					// children.
					addFold( doc.getDefaultRootElement().getElement( index), doc.getDefaultRootElement().getElement( endLine), false);
				}
			}
		} catch( BadLocationException e) {
		}
	}

	/**
	 * Shift-click variant: an existing fold at the line is removed with all its nested folds, and
	 * a new fold gets flag true, so unfolding it later rebuilds the inner folds from the document.
	 */
	public void toggleFoldNested( int index) {
		try {
			if ( hasFoldAt( index+1)) {
				removeFoldAt( index+1);
				return;
			} 
			
			if ( !container.isLineMarked( index)) {
				return;
			}
	
			XmlEditDocument doc = (XmlEditDocument)textArea.getDocument();
	
			Element el = doc.getDefaultRootElement().getElement( index);
			
			Marker marker = doc.getMarkupAt( el.getStartOffset());
			
			int startOffset = -1;
			int endOffset = -1;
			
			if ( marker == null) {
				// search back for the tag begin ...
				marker = doc.findTagStart( el.getStartOffset());
			}
			
			// element markup
			if ( marker == null || marker.getKind() != 1) {
				return;
			}

			startOffset = marker.getPosition();
			
			marker = doc.findOpeningTag( marker);

			if ( marker == null || marker.getPosition() < startOffset) {
				return;
			} else {
				endOffset = marker.getPosition();
				int endLine = doc.getDefaultRootElement().getElementIndex( endOffset);
				
				if (( endLine - index) > 1) {
					addFold( doc.getDefaultRootElement().getElement( index), doc.getDefaultRootElement().getElement( endLine), true);
				}
			}
		} catch( BadLocationException e) {
		}
	}	
	
	/**
	 * Folds are cleared whenever visibility changes, since findFoldAt and addFold ignore the fold
	 * list while the gutter is hidden; no repaint is triggered here.
	 */
	public void setVisible( boolean b) {
		if ( b != isVisible()) {
			super.setVisible( b);
			clearFolds();
		}
	}
	
	/**
	 * clearRecursively runs on each range first, so nested children are cleared as well.
	 */
	public void clearFolds() {
		for ( int i = 0; i < folds.size(); i++) {
			ElementRange range = (ElementRange)folds.elementAt( i);
			range.clearRecursively();
		}
		folds.removeAllElements();
	}
	
	/**
	 * Width is the icon width plus one pixel left of the icon and two on the right, the last
	 * holding the shadow border; with a 9-pixel icon that is 12. Height follows the text area, and
	 * a hidden gutter returns null.
	 */
	public Dimension getPreferredSize() {
		if ( isVisible()) {
			Dimension dim = super.getPreferredSize();
			dim = new Dimension( 1 + foldedIcon.getIconWidth() + 2, textArea.getPreferredSize().height);
			return dim;
		} else {
			return null;
		}
	}

	public Dimension getMaximumSize() {
		if ( isVisible()) {
			Dimension dim = super.getMaximumSize();
			dim = new Dimension( 1 + foldedIcon.getIconWidth() + 2, textArea.getPreferredSize().height);
			return dim;
		} else {
			return null;
		}
	}

	public Dimension getMinimumSize() {
		if ( isVisible()) {
			Dimension dim = super.getMinimumSize();
			dim = new Dimension( 1 + foldedIcon.getIconWidth() + 2, textArea.getPreferredSize().height);
			return dim;
		} else {
			return null;
		}
	}

	
	/**
	 * Keeps lineHeight in step with the font; a null font keeps the previous metrics.
	 */
	public void setFont( Font font) {
		super.setFont( font);

		if ( font != null) {
			fontMetrics = getFontMetrics( font);
			lineHeight = fontMetrics.getHeight();
		}
	}
	
	public int getLineHeight() {
		return lineHeight;
	}
	
	public int getFoldPadding() {
		return 4;
	}

	/**
	 * Paint the component and the background
	 * <P>
	 * @param g the graphics for this component
	 ******************************************************************************/

	public void paintComponent( Graphics g) {
		// Paints only the lines inside the clip: background, a shadow border on the right edge,
		// and per visible line a folded icon if a fold starts there or an unfolded icon if the
		// container marks the line.
		if ( fontMetrics != null) {
			int lineHeight  = getLineHeight();
			int topOffset   = getFoldPadding();
	
			Rectangle bounds = g.getClipBounds();
			Dimension ps = getPreferredSize();
			int lineWidth = ps.width;
	
			g.setColor( getBackground());
			g.fillRect( bounds.x, bounds.y, bounds.width, bounds.height);
			g.setColor( UIManager.getColor( "controlShadow"));
			g.drawLine( lineWidth-1, bounds.y, lineWidth-1, bounds.y+bounds.height);
	
			g.setColor( getForeground());
			
			int start       = 0;
			int end         = start + bounds.height/lineHeight;
			int y           = ((bounds.y / lineHeight) * lineHeight) + lineHeight - topOffset + 3;

			try {
				// Starts one line above the line at the clip top, so an icon cut off by the top
				// edge is still drawn.
				start = textArea.lineAtY( bounds.y);
				
				if ( start > 1) {
					start--;
				}
			} catch( Exception e) {
				e.printStackTrace();
			}
	
			try {
				int length = textArea.getLineCount();
				end = textArea.lineAtY( bounds.y+bounds.height);
	
				if ( end <= length - 1) {
					end++;
				} else {
					end = length;
				}
			} catch( Exception e) {
				e.printStackTrace();
			}
			
			int last = -1;
			int i = start;

			while ( i < end) {
				try {
					// nextVisibleLine skips lines hidden by folds, so a jump of more than one from
					// the last painted line marks a fold, drawn as a shadow line just above the
					// next visible line.
					y = textArea.lineToY( i);

					if ( y != -1) {
						if (( last != -1) && (( i-last) > 1)) {
							g.setColor( UIManager.getColor( "controlShadow"));
							g.drawLine( 1, y - 1, unfoldedIcon.getIconWidth(), y - 1);
							g.setColor( getForeground());
						}

						if ( hasFoldAt( i+1)) {
							// The icon is centred on its line: with lineHeight 16 and a 10-pixel
							// icon it sits 3 pixels below the line's top.
							foldedIcon.paintIcon( this, g, 1, y + ( lineHeight - unfoldedIcon.getIconHeight())/2);
						} else if ( container.isLineMarked( i)) {
							unfoldedIcon.paintIcon( this, g, 1, y + ( lineHeight - unfoldedIcon.getIconHeight())/2);
						}
					}

					last = i;
					i = textArea.nextVisibleLine( i);
				} catch( Exception e) {
					// Any exception stops painting the remaining lines.
					e.printStackTrace();
					return;
				}
			}
		}			
	}
	
	/**
	 * Folds already inside the new range become its children and leave the top-level list, so the
	 * list stays free of overlap. The scan starts at findFoldIndex of the new start and stops at
	 * the first fold starting past the new end; it walks a copy because matches are removed from
	 * folds. Nothing happens while the gutter is hidden.
	 */
	private void addFold( Element start, Element end, boolean flag) {
		if ( isVisible()) {
			ElementRange r = new ElementRange( start, end, flag);
	
			int index = findFoldIndex( r.getStartIndex());
			if ( index != -1) {
				// move the folds contained in the new range into it
				Vector temp = new Vector( folds);
				for ( int i = index; i < temp.size(); i ++) {
					ElementRange subRange = (ElementRange)temp.elementAt( i);
					
					if ( r.contains( subRange.getStartIndex())) {
						r.addChild( subRange);
						folds.removeElement( subRange);
					} else {
						if ( subRange.getStartIndex() > r.getEndIndex()) {
							// nothing more to search ...
							break;
						}
					}
				}
			
			}
			insertFold( r);
	
			// keep the caret out of the folded lines
			int caret = textArea.getCaretPosition();
			int caretLine = textArea.getDocument().getDefaultRootElement().getElementIndex( caret);
			
			if ( hasFoldAt( caretLine)) {
				textArea.setCaretPosition( start.getEndOffset() - 1);
			}
		
			changed = true;
	
			textArea.revalidate();
			textArea.repaint();
			container.refreshModel();
			container.revalidate();
			container.repaint();
		}
	}
	
	/**
	 * Opens the fold containing line. A flag-true fold is replaced, at its old list position, by
	 * folds recomputed from the document inside its lines, with the one containing line opened
	 * further; a flag-false fold gives back its stored children after collapseRange. The refresh
	 * also runs when changed was already set and not yet consumed.
	 */
	public void unfoldLine( int line) {
		if ( isVisible()) {
			ElementRange r = findFoldAt( line);
			
			if ( r != null) {
				int index = folds.indexOf( r);
				
				folds.removeElement( r);
				
				if ( r.getFlag()) {
					Vector nested = createNestedFolds( r.getStartIndex(), r.getEndIndex());
					
					if ( nested.size() > 0) {
						unfoldWithin( nested, line);
					}
					
					for ( int i = 0; i < nested.size(); i++) {
						// Nested folds come out in line order, so inserting them from r's old
						// index keeps the list sorted.
						folds.insertElementAt( (ElementRange)nested.elementAt( i), index + i);
					}
				} else {
					r.collapseRange( line, line);
				    Vector children = r.getChildren();
		
				    for ( int i = 0; i < children.size(); i++) {
				    	insertFold( (ElementRange)children.elementAt( i));
				    }
				}

				r.clear();
				changed = true;
				
			} 
			if ( changed) {
					container.refreshModel();
					container.revalidate();
					container.repaint();
	
					textArea.revalidate();
					textArea.repaint();
			}
		}
	}
	
	/**
	 * Unlike unfoldLine, drops the fold together with all its nested folds, so the whole range
	 * becomes visible.
	 */
	public void removeFoldAt( int line) {
		if ( isVisible()) {
			ElementRange r = findFoldAt( line);
			
			if ( r != null) {
				int index = folds.indexOf( r);

				folds.removeElement( r);
				r.clearRecursively();

				changed = true;
			} 
			if ( changed) {
					container.refreshModel();
					container.revalidate();
					container.repaint();
	
					textArea.revalidate();
					textArea.repaint();
			}
		}
	}
	
	/**
	 * Removes the one fold in nested that contains line, recursing into flag-true folds so that
	 * only folds around line open; the inner folds take its old position. A copy is used to find
	 * the fold while nested is edited in place.
	 */
	private void unfoldWithin( Vector nested, int line) {
		Vector nestedCopy = new Vector( nested);
	
		for ( int i = 0; i < nestedCopy.size(); i++) {
			ElementRange r = (ElementRange)nestedCopy.elementAt( i);
			
			if ( r.contains( line)) {
				// note the index of the range
				int index = nested.indexOf( r);
				nested.removeElement( r);
				
				if ( r.getFlag()) {
					Vector inner = createNestedFolds( r.getStartIndex(), r.getEndIndex());
					
					if ( inner.size() > 0) {
						unfoldWithin( inner, line);
					}											
						
					for ( int j = 0; j < inner.size(); j++) {
						nested.insertElementAt( (ElementRange)inner.elementAt( j), index + j);
					}
				}
							
				r.clear();
				changed = true;
				break;
			}
		}
	}
	
	/**
	 * Scans the lines strictly between start and end like createFolds and returns flag-true folds
	 * in line order; the local textArea holds the document. A marked line without a usable closing
	 * marker ends the scan and returns the folds found so far, and any exception does the same.
	 */
	private Vector createNestedFolds( int start, int end) {
		Vector folds = new Vector();
						
		XmlEditDocument textArea = (XmlEditDocument)this.textArea.getDocument();
		
		Element root = textArea.getDefaultRootElement();
		
		try {
			for ( int i = start + 1; i < end; i++) {
				if ( container.isLineMarked( i)) {
					Element el = root.getElement( i);
					Marker marker = textArea.getMarkupAt( el.getStartOffset());
					
					int startOffset = -1;
					int endOffset = -1;
					
					if ( marker == null) {
						// search back for the tag begin ...
						marker = textArea.findTagStart( el.getStartOffset());
					}
					
					// element markup
					if ( marker != null && marker.getKind() == 1) {
						startOffset = marker.getPosition();
						
						marker = textArea.findOpeningTag( marker);
			
						if ( marker == null || marker.getPosition() < startOffset) {
							return folds;
						} else {
							endOffset = marker.getPosition();
		
							int endLine = root.getElementIndex( endOffset);
							
							if (( endLine - i) > 1) {
								ElementRange fr = new ElementRange( 
										root.getElement( i), 
										root.getElement( endLine),
										true);
								folds.addElement( fr);
							}
							i = endLine;
						}
					}
				} else {
					// No mark for the element!!!!
				}
			}
		} catch( Exception e) {
		}

		return folds;
	}
	
	public ElementRange findFoldAt( int line) {
		if ( isVisible()) {
			if ( folds == null) return null;
			
			int min = 0;
			int max = folds.size() - 1;
	
			while ( max >= min) {
				int pointer = (( max - min)/2) + min;
				ElementRange r = (ElementRange)folds.elementAt( pointer);
				
				if ( line >= r.getEndIndex()) {
					min = pointer+1;
				} else if ( line <= r.getStartIndex()) {
					max = pointer-1;
				} else {
					return r;
				}
			}
		}
		return null;
	}
	
	public int findFoldIndex( int line) {
		if ( isVisible()) {
			if ( folds == null) return -1;
			
			int min = 0;
			int max = folds.size() - 1;
			ElementRange r = null;
			int pointer = -1;
	
			while ( max >= min) {
				
				pointer = (( max - min)/2) + min;
				r = (ElementRange)folds.elementAt( pointer);
				
				if ( line >= r.getEndIndex()) {
					min = pointer+1;
				} else if ( line <= r.getStartIndex()) {
					max = pointer-1;
				} else {
					return pointer;
				}
			}
			
			if (( r != null) && ( r.getStartIndex() <= line)) {
				return pointer + 1;
			} 
			return pointer;
		}
		return -1;
	}
	
	public boolean hasFoldAt( int line) {
		ElementRange r = findFoldAt( line);

		if ( r != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Inserts at the findFoldIndex position to keep the list sorted; -1 or an index at the end
	 * appends.
	 */
	private void insertFold( ElementRange r) {
		int index = findFoldIndex( r.getStartIndex());
		
		if (( index != -1) && ( index < folds.size())) {
			folds.insertElementAt( r, index);
		} else {
			folds.addElement( r);
		}
	}
	
	
	/**
	 * Returns the live vector, not a copy, so outside edits bypass the ordering the searches rely
	 * on.
	 */
	public Vector getFolds() {
		return folds;
	}
	
	/**
	 * Each range that reports itself incomplete is pruned, removed and replaced by its children at
	 * their sorted positions; the loop walks a copy since folds shrinks meanwhile. Unlike the
	 * other fold changes, it only sets changed and does not repaint.
	 */
	public void pruneFolds() {
		if ( isVisible()) {
			Vector temp = new Vector( folds);
			
			for ( int i = 0; i < temp.size(); i++) {
				ElementRange r = (ElementRange)temp.elementAt( i);
				
				if ( !r.isComplete()) {
					// prune the invalid elements!
					r.pruneIncomplete();
					// now this range can be deleted
					// and all it's children can be activated ...
					
					folds.removeElement( r);
					
					// So that all this ranges children can be added ...
		
					Vector children = r.getChildren();
		
					for ( int j = 0; j < children.size(); j++) {
						insertFold( (ElementRange)children.elementAt( j));
					}
					
					changed = true;
				}
			}
		}
	}
	
	/**
	 * Removes the caret listener from the text area, every mouse listener, then each remaining
	 * entry of the component's listener list, read as class-and-listener pairs from the end.
	 */
	protected void removeListeners() {
		textArea.removeCaretListener( caretListener);

		// Listeners ...
		MouseListener[] mouseListeners = getMouseListeners(); 
		for ( int i = 0; i < mouseListeners.length; i++) {
			removeMouseListener( mouseListeners[ i]); 
		}
		
		// Swing ...
		Object listeners[] = listenerList.getListenerList(); 
		for ( int i = listeners.length - 2; i >= 0; i -= 2) {
			listenerList.remove( (Class)listeners[ i], (EventListener)listeners[ i + 1]);
		}        
	}
	
	/**
	 * finalize nulls the text area, container and fold list, so the gutter cannot be used after
	 * dispose.
	 */
	public void dispose() {
		removeListeners();
		clearFolds();
		finalize();
	}
	
	protected void finalize() {
		fontMetrics = null;
		
		textArea = null;
		folds = null;
		container = null;
	}
}
