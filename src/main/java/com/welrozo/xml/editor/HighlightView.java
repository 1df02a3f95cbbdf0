package com.welrozo.xml.editor;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Shape;
import java.util.Vector;

import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.Style;
import javax.swing.text.Utilities;

import com.welrozo.xml.ParseError;
import com.welrozo.xngreditor.EditorSettings;

/**
 * This class handles syntax highlighting.
 */
public class HighlightView extends FoldingPlainView {

	private static final Color warningColor = new Color( 255, 204, 51);
	private static final Color errorColor = new Color( 255, 0, 0);
	private static final Color[] markerColors = { new Color( 255, 255, 204),
									new Color( 255, 204, 255),
									new Color( 204, 255, 255), 
									new Color( 204, 255, 204),
									new Color( 204, 204, 255),
									new Color( 255, 204, 204)};
	
	private static final boolean debugEnabled = false;
	
	private PullTokenizer _tokenizer;
	private boolean _tokenizerReady;
	private SyntaxStyles _syntaxStyles = null;
	private EditorSettings markerSource = null;
	
	private Vector markers = null;
	
	private boolean markingEnabled = false;
	private boolean inSelection = false;
		
	private TokenMarker currentMarker = null;

	public HighlightView( SyntaxStyles styles, Element element, EditorSettings source) {
		super( element);

		markerSource = source;
		_syntaxStyles = styles;

		XmlEditDocument doc = (XmlEditDocument) getDocument();
		try { 
			_tokenizer = new PullTokenizer( doc); 
		} catch(Exception e) { 
			_tokenizer = null; 
		}

		_tokenizerReady = false; 
		
		markers = new Vector();
	}

	public void paint( Graphics g, Shape a) {
		super.paint( g, a);
		
		// ensure we create new tokens for the next paint
		_tokenizerReady = false; 
	}
		
	/**
	 * Clearing the list restarts colour assignment whenever marking is switched.
	 */
	public void setMarkingEnabled( boolean markingEnabled) {
		this.markingEnabled = markingEnabled;
		
		markers = new Vector();
	}
	
	public boolean isMarkingEnabled() {
		return( markingEnabled);
	}
	
	public void setInSelection( boolean inSelection) {
		this.inSelection = inSelection;
	}
	
	public boolean isInSelection() {
		return( inSelection);
	}
	
	/**
	 * Renders the unselected text between p0 and p1 using the given
	 * rendering surface.
	 * 
	 * @param g
	 *            the rendering surface to use
	 * @param x
	 *            the leftmost location >= 0
	 * @param y
	 *            the bottom most location >= 0
	 * @param p0
	 *            the start offset in the document
	 * @param p1
	 *            the end offset in the document
	 */
	protected int drawUnselectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException {
		Document doc = getDocument();
		Segment text;

		boolean wasMalformed = false;
		ParseError marker = null;
		
		int tokenStart = p0;
		Style currentStyle = null;
		Style previousStyle = null;
			
		int currentOffset = p0;
		while( currentOffset < p1) {
			advanceTokenizer( currentOffset);

			currentStyle = _syntaxStyles.getStyle( _tokenizer.tokenType);

			// Clamp the run end to p1. If the tokenizer did not move past currentOffset, jump to
			// p1 so the loop always ends.
			int nextOffset = Math.min( _tokenizer.getReaderOffset(), p1);
			
			if( nextOffset <= currentOffset) {
				nextOffset = p1;
			}
			
			// Flush the pending run when the style changes or the token is malformed, so a
			// malformed token is drawn and underlined as its own run.
			if( currentStyle != previousStyle || _tokenizer.malformed) {
				if( previousStyle != null) {
					text = getLineBuffer();
					doc.getText( tokenStart, currentOffset - tokenStart, text);
					g.setFont( _syntaxStyles.getFontForStyle( previousStyle));
					// Mark the tokens if required
					if( isMarkingEnabled()) {
						// The marker background is filled before the text is drawn, so the glyphs
						// paint on top of it.
						highlightToken( previousStyle, text, g, x, y);
					}
					// Keep the start x so the underline spans exactly the drawn width, x - xx.
					int xx = x;
					g.setColor( _syntaxStyles.getColorForStyle( previousStyle));						
					x = Utilities.drawTabbedText( text, x, y, g, this, tokenStart);
					// underline the error, type 0 is a warning
					if( wasMalformed || marker != null) {
						if( marker != null && marker.getType() == 0) {
							drawWarningUnderline( text, g, xx, x - xx, y, false);
						} else {
							drawErrorUnderline( text, g, xx, x - xx, y, false);
						}
						wasMalformed = false;
						marker = null;
					}
					tokenStart = currentOffset;
				}
			}
			previousStyle = currentStyle;
			wasMalformed |= _tokenizer.malformed;
			
			// Only the first error found in a run is kept; later errors in the same run are not
			// looked up.
			if( marker == null) {
				marker = findMarkerAt( currentOffset, nextOffset);
			}

			currentOffset = nextOffset;
		}
	
		// Draw the last pending run, from tokenStart up to p1, which the loop never flushes.
		g.setFont( _syntaxStyles.getFontForStyle( previousStyle));
		
		text = getLineBuffer();
		doc.getText( tokenStart, p1 - tokenStart, text);
		
		// Highlight the tokens if required
		if( isMarkingEnabled()) {
			highlightToken( previousStyle, text, g, x, y);
		}
		g.setColor( _syntaxStyles.getColorForStyle( previousStyle));
		int xx = x;
		x = Utilities.drawTabbedText( text, x, y, g, this, tokenStart);
		// underline the error, type 0 is a warning
		if( wasMalformed || marker != null) {
			if( marker != null && marker.getType() == 0) {
				drawWarningUnderline( text, g, xx, x - xx, y, false);
			} else {
				drawErrorUnderline( text, g, xx, x - xx, y, false);
			}
			wasMalformed = false;
			marker = null;
		}
		return( x);
	}
	
	/**
	 * Returns the first error whose position lies between the given offsets.
	 */
	private ParseError findMarkerAt(int startOffset, int endOffset) {
		if( markerSource != null) {
			Vector errors = markerSource.getErrors();
			for( int i= 0; i< errors.size(); i++) {
				ParseError error = (ParseError) errors.elementAt( i);
				// Lines and columns are 1-based. Line 3 starting at offset 40 with column 5 gives
				// offset 44.
				if( error.getLine() > 0) {
					XmlEditDocument doc = (XmlEditDocument) getDocument();
					if( doc.getDefaultRootElement().getElementCount() >= (error.getLine())) {
						 Element errorLine = doc.getDefaultRootElement().getElement( error.getLine()- 1);
						
						if( errorLine != null) {																
							int offset = errorLine.getStartOffset() + (error.getColumn()- 1);
							// Both ends are inclusive, so an error at the offset where one run
							// ends also matches the next run.
							if( offset >= startOffset && offset <= endOffset) {
								return( error);
							}
						}
					}
				}
			}
		}
		return( null);
	}

	/**
	 * Draws a warning wave underline; the colour is only set when the
	 * text is not selected.
	 * 
	 * @param text
	 * @param g
	 * @param xx
	 * @param length
	 * @param y
	 * @param selected
	 */ 
	private void drawWarningUnderline( Segment text, Graphics g, int xx, int length, int y, boolean selected) {
		// For selected text the colour is not changed, so the underline uses the colour already
		// set on the graphics.
		if( !selected) {
			g.setColor( warningColor);		
		}
		drawWave( text, g, xx, length, y);	
	}


	
	/**
	 * Draws an error wave underline; the colour is only set when the
	 * text is not selected.
	 * 
	 * @param text
	 * @param g
	 * @param xx
	 * @param length
	 * @param y
	 * @param selected
	 */ 
	private void drawErrorUnderline( Segment text, Graphics g, int xx, int length, int y, boolean selected) {
		if( !selected) {
			g.setColor( errorColor);		
		}
		drawWave( text, g, xx, length, y);	
	}


	
	/**
	 * Draws a simple wave 
	 * @param text
	 * @param g
	 * @param xx
	 * @param length
	 * @param y
	 */
	private void drawWave( Segment text, Graphics g, int xx, int length, int y) {
			// The wave is drawn only while the in-selection flag is set.
			if( isInSelection()) {
				FontMetrics fm = g.getFontMetrics();
				
				int st = text.getBeginIndex();
				int en = text.getEndIndex();
				
				int sum = 0;
				int delta = 1;
				// Round the width down to a whole number of 4-pixel periods. A width under 4 draws
				// nothing. Width 10 gives max 8 and 11 points, from xx to xx+10.
				int max = (length / 4) * 4;
				if( max > 0 ) {
					int[] xVal = new int[ max + 3];
					int[] yVal = new int[ max + 3];
					// Paint the wave.
		            for( int k = 0; k < max + 3; k+=4) {
		                // Each period steps one pixel right per point, through y+1, y, y+1 and
		                // y+2.
		                xVal[k] = xx + sum;
		                yVal[k] = y + 1;
		                sum += delta;
		                xVal[k+1] = xx + sum;
		                yVal[k+1] = y;
		                sum += delta;
		                xVal[k+2] = xx + sum;
		                yVal[k+2] = y + 1;
		                sum += delta;
		                // The last period stops after three points to stay inside the max + 3
		                // array.
		                if( k+4 < max + 3 ) {
		                	xVal[k+3] = xx + sum;
		                	yVal[k+3] = y + 2;
		                	sum += delta;
		                } 
		            }
		            g.drawPolyline( xVal, yVal, max + 3);
				}	
			}
	}
	
	private void highlightToken( Style style, Segment text, Graphics g, int x, int y) {
		// These two styles start a marker. The following branches extend it or end it, so a name
		// and its related tokens share one colour.
		if( style == _syntaxStyles.getStyle( 2) || style == _syntaxStyles.getStyle( 6)) {
			// highlight start of length of element name...
			currentMarker = findOrCreateMarker( text);
			
			FontMetrics fr = g.getFontMetrics();
			int st = text.getBeginIndex();
			int en = text.getEndIndex();
			int length = fr.charsWidth( text.array, st, en-st);
			g.setColor( currentMarker.getColor());
			// The fill is inset one pixel top and bottom so it stays within the line height.
			g.fillRect( x, y - fr.getAscent() + 1, length, fr.getHeight()-2);
		} else if( style == _syntaxStyles.getStyle( 5) && currentMarker != null) {
			// highlight the whole token with the current marker colour
			FontMetrics fr = g.getFontMetrics();
			int st = text.getBeginIndex();
			int en = text.getEndIndex();
			int length = fr.charsWidth( text.array, st, en-st);
			g.setColor( currentMarker.getColor());
			g.fillRect( x, y - fr.getAscent() + 1, length, fr.getHeight()-2);
		} else if( style == _syntaxStyles.getStyle( 7) && currentMarker != null) {
			// highlight length of attribute name...
			FontMetrics fr = g.getFontMetrics();
			int st = text.getBeginIndex();
			int en = text.getEndIndex();
			
			// strip trailing whitespace
			int rec = text.getEndIndex()-1;
			// Never strip the first character. For "id  " only the width of "id" is filled.
			while( rec > text.getBeginIndex() && Character.isWhitespace( text.array[ rec])) {
				en--;
				rec--;
			}
			int length = fr.charsWidth( text.array, st, en-st);
			g.setColor( currentMarker.getColor());
			g.fillRect( x, y - fr.getAscent() + 1, length, fr.getHeight()-2);
			// This style ends the current marker.
			currentMarker = null;
		} else if( style == _syntaxStyles.getStyle( 1)) {
			// highlight length of attribute value...
			FontMetrics fr = g.getFontMetrics();
			int st = text.getBeginIndex();
			int en = text.getEndIndex();
			
			// strip trailing whitespace
			int rec = text.getEndIndex()-1;
			while( rec > text.getBeginIndex() && Character.isWhitespace( text.array[ rec])) {
				en--;
				rec--;
			}
			int length = fr.charsWidth( text.array, st, en-st);
			if( currentMarker != null) {
				g.setColor( currentMarker.getColor());
			} else {
				// With no current marker, the value is filled with the first palette colour.
				g.setColor( markerColors[ 0]);
			}
			g.fillRect( x, y - fr.getAscent() + 1, length, fr.getHeight()-2);
			currentMarker = null;
		} else if( style == _syntaxStyles.getStyle( 20) && (text.array[ text.getBeginIndex()] == ':' || text.array[ text.getBeginIndex()] == '=') && currentMarker != null) {
			// highlight the length of the namespace...
			FontMetrics fr = g.getFontMetrics();
			int st = text.getBeginIndex();
			int en = text.getEndIndex();
			int length = fr.charsWidth( text.array, st, en-st);
			g.setColor( currentMarker.getColor());
			g.fillRect( x, y - fr.getAscent() + 1, length, fr.getHeight()-2);
		} else {
			currentMarker = null;
		}
	}


	/** 
	 * updates the marker according to the style, does not do any normal painting
	 * per-se. 
	 */
	private void updateMarker( Style style, Segment text, Graphics g, int x, int y) {
		// Mirrors the marker changes made by highlightToken without painting, so colours after
		// selected text match the unselected case.
		if( style == _syntaxStyles.getStyle( 2) || style == _syntaxStyles.getStyle( 6)) {
			// highlight start of length of element name...
			currentMarker = findOrCreateMarker( text);			
		} else if( (style == _syntaxStyles.getStyle( 5) || style == _syntaxStyles.getStyle( 20))) {
			if( style == _syntaxStyles.getStyle( 20) && text.array[ text.getBeginIndex()] != ':' && text.array[ text.getBeginIndex()] != '=') {
				currentMarker = null;			
			}
		} else {
			currentMarker = null;
		}
	}
	
	protected int drawSelectedText( Graphics g, int x, int y, int p0, int p1) throws BadLocationException {
		Document doc = getDocument();

		boolean wasMalformed = false;
		ParseError marker = null;
		
		int tokenStart = p0;
		int currentOffset = p0;
		Style currentStyle = null;
		Style previousStyle = null;
			
		while( currentOffset < p1) {
			advanceTokenizer( currentOffset);

			currentStyle = _syntaxStyles.getStyle( _tokenizer.tokenType);

			int nextOffset = Math.min( _tokenizer.getReaderOffset(), p1);
			
			if( nextOffset <= currentOffset) {
				nextOffset = p1;
			}
			
			if( currentStyle != previousStyle || _tokenizer.malformed) {
				if( previousStyle != null) {
					g.setFont( _syntaxStyles.getFontForStyle( previousStyle));
					
					Segment text = getLineBuffer();
					doc.getText( tokenStart, currentOffset - tokenStart, text);

					if( isMarkingEnabled()) {
						updateMarker( previousStyle, text, g, x, y);
					}
					// Selected text always uses the selection foreground colour instead of the
					// style colour.
					g.setColor( UIManager.getColor( "TextPane.selectionForeground"));
					int xx = x;
					x = Utilities.drawTabbedText( text, x, y, g, this, tokenStart);
					// underline the error, type 0 is a warning
					if( wasMalformed || marker != null) {
						if( marker != null && marker.getType() == 0) {
							drawWarningUnderline( text, g, xx, x - xx, y, true);
						} else {
							drawErrorUnderline( text, g, xx, x - xx, y, true);
						}
						wasMalformed = false;
						marker = null;
					}
					tokenStart = currentOffset;
				}
			}
			previousStyle = currentStyle;
			int token = _tokenizer.tokenType;
			wasMalformed |= _tokenizer.malformed;

			if( marker == null) {
				marker = findMarkerAt( currentOffset, nextOffset);
			}

			currentOffset = nextOffset;
		}

		g.setFont(_syntaxStyles.getFontForStyle(currentStyle));
		
		Segment text = getLineBuffer();
		doc.getText( tokenStart, p1 - tokenStart, text);

		// Update the marker if required
		if( isMarkingEnabled()) {
			updateMarker( previousStyle, text, g, x, y);
		}
		g.setColor( UIManager.getColor( "TextPane.selectionForeground"));
		int xx = x;
		x = Utilities.drawTabbedText( text, x, y, g, this, tokenStart);
		// underline the error, type 0 is a warning
		if( wasMalformed || marker != null) {
			if( marker != null && marker.getType() == 0) {
				drawWarningUnderline( text, g, xx, x - xx, y, true);
			} else {
				drawErrorUnderline( text, g, xx, x - xx, y, true);
			}
			wasMalformed = false;
			marker = null;
		}
		return( x);
	}
		
	   /**
    * Fetch the next token. If we have passed end or are at the
    * start. Go back some and pickup tokens from middle.
    */
    private void advanceTokenizer( int pos) { 
        try {
            if (!_tokenizerReady) { 
                // need to reinitialize the tokenizer
                XmlEditDocument doc = (XmlEditDocument) getDocument();
                // Restart from the parent start found by the document rather than from pos, so
                // scanning begins at a token boundary. Because paint clears the flag, this happens
                // at most once per paint.
                _tokenizer.reset(doc.findParentStart(pos), doc.getLength());
                _tokenizerReady = true;
            }
                // may need to advance the tokenizer
            while (_tokenizer.getReaderOffset() <= pos) { 
            	_tokenizer.nextToken();                
            }
        } catch(Throwable e) { 
        	e.printStackTrace();
        }
    }

    public void dispose() {
        // Close the tokenizer before the references are dropped.
        _tokenizer.close();
        finalize();
    }
    
    protected void finalize() {
    	_tokenizer = null;
    	_syntaxStyles = null;
    }


	/**
	 * Pairs a token text with the highlight colour shared by every token that matches it.
	 */
	public static class TokenMarker {
		private String text = null;
		private Color color = null;
		
		public TokenMarker( String text, Color color) {
			this.text = text;
			this.color = color;
		}
		
		public String getText() {
			return( text);
		}
		
		/**
		 * True when the segment is a prefix of this marker's text. A marker "para" matches "par",
		 * and an empty segment matches any marker.
		 */
		public boolean matches( Segment segment) {
			if( text.length() >= segment.getEndIndex() - segment.getBeginIndex()) {
				for( int i= segment.getBeginIndex(); i< segment.getEndIndex(); i++) {
					if( text.charAt( i- segment.getBeginIndex()) != segment.array[ i]) {
						return( false);
					}
				}
				return( true);
			}
			return( false);
		}

		public Color getColor() {
			return( color);
		}
	}
	
	private TokenMarker findOrCreateMarker( Segment segment) {
		if( currentMarker != null) {
			// we already have one, but is it have the same value...
			if( currentMarker.getText().endsWith( segment.toString())) {
				return( currentMarker);
			} else {
				String text1 =  currentMarker.getText();
				String text2 = segment.toString();
				
				// Replace the tail of the current text with the segment. "ab:cd" with "xy" gives
				// "ab:xy".
				String text3 = text1.substring( 0, Math.max( 0, text1.length() - text2.length())) + text2;
				
				// either create a new token with build up value or else return existing...
				for( int i= 0; i< markers.size(); i++) {
					if( ((TokenMarker) markers.elementAt( i)).getText().equals( text3)) {
						return( (TokenMarker) markers.elementAt( i));
					}
				}
				// does not exist, create and return
				TokenMarker built = new TokenMarker( text3, markerColors[ (markers.size() + 1) % markerColors.length]);
				markers.addElement( built);
				return( built);
			}
		}
		
		for( int i= 0; i< markers.size(); i++) {
			TokenMarker marker = (TokenMarker) markers.elementAt( i);
			if( marker.matches( segment)) {
				return( marker);
			}
		}
		// add new marker
		TokenMarker marker = new TokenMarker( segment.toString(), markerColors[ (markers.size() + 1) % markerColors.length]);
		markers.addElement( marker);
		
		return( marker);
	}
		
}
