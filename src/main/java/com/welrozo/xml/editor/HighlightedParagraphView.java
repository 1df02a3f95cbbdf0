package com.welrozo.xml.editor;

import java.awt.Color;
import java.awt.Font;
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
import javax.swing.text.WrappedPlainView;

import com.welrozo.xml.ParseError;
import com.welrozo.xml.editor.HighlightView.TokenMarker;
import com.welrozo.xngreditor.EditorSettings;

/**
 * The paragraph view that syntax colors the tokens.
 **/
public class HighlightedParagraphView extends WrappedPlainView {
	/**
	 * The warning underline colour.
	 */
	private final static Color highlightColor = new Color(0xff, 0xcc, 0x33);

	/**
	 * The error colour.
	 */
	private final static Color errorColor = new Color(0xff, 0x00, 0x00);

	/**
	 * The highlight colours.
	 */
	private static Color[] highlightPalette = {
		new Color(0xff, 0xff, 0xcc), // faint yellow
		new Color(0xff, 0xcc, 0xff), // faint magenta
		new Color(0xcc, 0xff, 0xff), // faint cyan
		new Color(0xcc, 0xff, 0xcc), // faint green
		new Color(0xcc, 0xcc, 0xff), // faint blue
		new Color(0xff, 0xcc, 0xcc), // faint red
	};

	private final static boolean verbose = false;

	/**
	 * The current set of highlights.
	 */
	private Vector highlights = null;

	/**
	 * The highlight enable flag.
	 */
	private boolean highlightEnabled = false;

	/**
	 * The error underline enable flag.
	 */
	private boolean underlineEnabled = false;

	/**
	 * The highlight currently in use.
	 */
	private TokenMarker currentHighlight = null;

	/**
	 * The cached lexical model.
	 */
	private PullTokenizer model;

	/**
	 * The flag indicating whether the model has been scanned or not.
	 */
	private boolean scanned;

	/**
	 * The cached XML styles.
	 */
	private SyntaxStyles styles = null;

	/**
	 * The cached error markers.
	 */
	private EditorSettings markerModel = null;
	
	/**
	 *	Constructs a new HighlightParagraphView.
	 *
	 *  @param styles the syntax styles.
	 *  @param element the paragraph element.
	 *  @param m the source of the parse errors.
	 */
	public HighlightedParagraphView( SyntaxStyles styles, Element element, EditorSettings m) {
		super( element, true);
		
		this.markerModel = m;
		this.styles = styles;
		
		XmlEditDocument doc = (XmlEditDocument)getDocument();

		try {
			this.model = new PullTokenizer( doc);
		} catch( Exception e) {
			this.model = null;
		}

		scanned = false;
		highlights = new Vector();
	}

	/**
	 *	Constructs a new HighlightParagraphView.
	 *
	 *  @param styles the syntax styles.
	 *  @param element the paragraph element.
	 *  @param pullTokeniser the lexical model.
	 */
	public HighlightedParagraphView( SyntaxStyles styles, Element element, PullTokenizer pullTokeniser) {
		super( element, true);
		
		this.styles = styles;
		// This view has no marker model, so findMarker never returns a parse error for it.
		this.model = pullTokeniser;
		
		XmlEditDocument doc = (XmlEditDocument)getDocument();

		scanned = false;
		highlights = new Vector();
	}

	/**
	 *	Returns the number of tokens in an element.
	 *
	 * 	@param element the element.
	 *
	 */
	public int countTokens( Element element) {
		int count = 0;
		int i = element.getEndOffset();
		int start = element.getStartOffset();

		while( start < i) {
				count++;

				// When the offset does not move, the rest of the element is counted as one token
				// so the loop ends.
				int end = nextTokenOffset(start, i);
				
				if( end == start) {
					start = i;
				} else {
					start = end;
				}
		}

		return count;
	}

	/**
	 *	Gets the lexical model associated with the syntax view.
	 */
	public PullTokenizer getModel() {
		return model;
	}

	/**
	 *	Paints the syntax view.
	 */
	public void paint( Graphics g, Shape a) {
		super.paint( g, a);

		// This is cleared after each paint so that the next paint restarts the tokenizer instead
		// of going on from where this pass stopped.
		scanned = false;
	}

	/**
	 * Sets whether highlighting is enabled or not.
	 *
	 * @param enabled the flag.
	 */
	public void setHighlightEnabled( boolean enabled) {
		this.highlightEnabled = enabled;
		// Switching highlighting on or off clears the markers, so colours are handed out from the
		// start of the palette again.
		this.highlights = new Vector();
	}

	/**
	 * Gets whether highlighting is enabled or not.
	 *
	 * @return the flag.
	 */
	public boolean getHighlightEnabled() {
		return highlightEnabled;
	}

	/**
	 * Sets whether error underlining is enabled or not.
	 * 
	 * @param enabled the flag.
	 */
	public void setUnderlineEnabled( boolean enabled) {
		this.underlineEnabled = enabled;
	}

	/**
	 * Gets whether or not error underlining is enabled.
	 * 
	 * @return the flag.
	 */
	public boolean getUnderlineEnabled() {
		return this.underlineEnabled;
	}

	/**
	 * Actually paints the syntax text for a position in the document.
	 * This is really the crux of this view; it locates relevant syntax
	 * breaks and paints the text in the different span styles as necessary
	 *
	 * @param g the graphics to use
	 * @param x X co-ordinate to draw the text at
	 * @param y Y co-ordinate to draw the text at
	 * @param p0 the starting position of the text in document coords.
	 * @param p1 the end position of the text in document coords.
	 */
	protected int drawUnselectedText( 
			Graphics g, 
			int x, 
			int y, 
			int p0, 
			int p1) 
				throws BadLocationException {
		
		Document doc = getDocument();
		Style currentStyle = null;
		int saved = p0;

		boolean isHighlighted = false;
		ParseError m = null;

		while (p0 < p1) {
			scanTo( p0);

			int dot = model.getReaderOffset();
			
			// A token may run past the end of this run, so it is cut off at p1 to keep the segment
			// inside p0..p1.
			if (dot > p1) {
				dot = p1;
		    }

			// always advance, also when the model did not move past p0
			if (dot <= p0) {
				dot = p1;
			}

			int ttype = model.tokenType;

			Style tokenStyle = styles.getStyle( ttype);

			// Adjacent tokens with the same style build up into one segment from saved to p0. It
			// is drawn only when the style changes, using the previous style.
			if (tokenStyle != currentStyle) {
				if (currentStyle != null) {
					Font font = styles.getFontForStyle( currentStyle);
					g.setFont( font);
					Segment segment = getSegment();
					doc.getText( saved, p0 - saved, segment);
					if ( getHighlightEnabled()) {
						paintStyleBackground( currentStyle, segment, g, x, y);
					}
					
					// This keeps the starting x so that the underline spans exactly the text just
					// drawn (x - i).
					int i = x;

					g.setColor(styles.getColorForStyle( currentStyle));
					x = Utilities.drawTabbedText( segment, x, y, g, this, saved);
					
					if ( isHighlighted || m != null) {
						if (m != null) {
							// a type of 0 marks a warning
							if ( m.getType() == 0) {
								paintWarning( segment, g, i, x - i, y, false);
							} else {
								paintError( segment, g, i, x - i, y, false);
							}
						} else {
							paintError( segment, g, i, x - i, y, false);
						}
						
						isHighlighted = false;
						m = null;
					}
					saved = p0;
				}
				currentStyle = tokenStyle;
			}

			int type = model.tokenType;

			// Once a token in the run is malformed, the flag stays set until the run is drawn, so
			// the whole merged run is underlined.
			if (!isHighlighted) {
				isHighlighted = model.malformed;
			}
			
			// Only the first parse error found in the run is kept, and its type picks a warning or
			// an error wave.
			if (m == null) {
				m = findMarker( p0, dot);
			}

			p0 = dot;
		}

		// Text left over after the last style change, from saved up to p1, is drawn here.
		g.setFont( styles.getFontForStyle( currentStyle));
		Segment segment = getSegment();
		doc.getText( saved, p1 - saved, segment);
		if ( getHighlightEnabled()) {
			paintStyleBackground( currentStyle, segment, g, x, y);
		}
		
		int i = x;

		g.setColor(styles.getColorForStyle( currentStyle));
		x = Utilities.drawTabbedText( segment, x, y, g, this, saved);

		if ( isHighlighted || m != null) {
			if (m != null) {
				if ( m.getType() == 0) {
					paintWarning( segment, g, i, x - i, y, false);
				} else {
					paintError( segment, g, i, x - i, y, false);
				}
			} else {
				paintError( segment, g, i, x - i, y, false);
			}
			isHighlighted = false;
			m = null;
		}

		return x;
	}

	/**
	 * Renders a portion of a text style run. It differs from the normal text
	 * method in that all text is painted in the selection foreground colour.
	 *
	 * @param g the Graphics object to use.
	 * @param x X co-ordinate to render to.
	 * @param y Y co-ordinate to render to.
	 * @param p0 the starting position in the model.
	 * @param p1 the ending position in the model.
	 */
	protected int drawSelectedText( 
			Graphics g, 
			int x, 
			int y, 
			int p0, 
			int p1) 
				throws BadLocationException {
		
		Document doc = getDocument();
		Style currentStyle = null;
		int saved = p0;
		
		boolean isHighlighted = false;
		ParseError m = null;

		// This colour is set once for the whole selection. The wave calls below pass selected as
		// true, so underlines are drawn in it too.
		g.setColor( UIManager.getColor("TextPane.selectionForeground"));
		
		while (p0 < p1) {
			scanTo( p0);
			int dot = model.getReaderOffset();
			
			if (dot > p1) {
				dot = p1;
		    }

			// always advance, also when the model did not move past p0
			if (dot <= p0) {
				dot = p1;
			}

			int ttype = model.tokenType;

			Style tokenStyle = styles.getStyle( ttype);

			if (tokenStyle != currentStyle) {
				if (currentStyle != null) {
					// The colour is not reset, the selection foreground
					// colour is used for all tokens.
					Font font = styles.getFontForStyle( currentStyle);
					g.setFont( font);
					Segment segment = getSegment();
					doc.getText( saved, p0 - saved, segment);
					if ( getHighlightEnabled()) {
						// Selected text gets no background box, but the highlight state is still
						// advanced so it stays in step with unselected drawing.
						updateHighlight( currentStyle, segment, g, x, y);
					}

					int i = x;

					x = Utilities.drawTabbedText( segment, x, y, g, this, saved);
					saved = p0;

					if ( isHighlighted || m != null) {
						if (m != null) {
							if ( m.getType() == 0) {
								paintWarning( segment, g, i, x - i, y, true);
							} else {
								paintError( segment, g, i, x - i, y, true);
							}
						} else {
							paintError( segment, g, i, x - i, y, true);
						}
						isHighlighted = false;
						m = null;
					}
				}
				currentStyle = tokenStyle;
			}

			if ( !isHighlighted) {
				isHighlighted = model.malformed;
			}
			
			if ( m == null) {
				m = findMarker( p0, dot);
			}

			int type = model.tokenType;

			p0 = dot;
		}
		g.setFont( styles.getFontForStyle( currentStyle));
		Segment segment = getSegment();
		doc.getText( saved, p1 - saved, segment);
		if ( getHighlightEnabled()) {
			updateHighlight( currentStyle, segment, g, x, y);
		}

		int i = x;

		x = Utilities.drawTabbedText( segment, x, y, g, this, saved);

		if ( isHighlighted || m != null) {
			if (m != null) {
				if ( m.getType() == 0) {
					paintWarning( segment, g, i, x - i, y, true);
				} else {
					paintError( segment, g, i, x - i, y, true);
				}
			} else {
				paintError( segment, g, i, x - i, y, true);
			}
			isHighlighted = false;
			m = null;
		}

		return x;
	}

	/**
	 * Returns the parse error whose position falls within the token, if any.
	 *
	 * @param start the token start offset.
	 * @param end the token end offset.
	 */
	private ParseError findMarker( int start, int end) {
		if ( markerModel != null) {
			Vector errors = markerModel.getParseErrors();

			for ( int i = 0; i < errors.size(); i++) {
				ParseError error = (ParseError)errors.elementAt(i);
				// Lines and columns are 1-based, and a line of 0 or less carries no position. For
				// example, line 3 column 5 maps to element 2 at its start offset + 4.
				if ( error.getLine() > 0) {
					XmlEditDocument doc = (XmlEditDocument)getDocument();

					if ( doc.getDefaultRootElement().getElementCount() >= error.getLine()) {
						Element element = doc.getDefaultRootElement().getElement( error.getLine() - 1);

						// Both ends of the token are inclusive, so an error at the offset where
						// one token ends and the next starts matches either of them.
						if ( element != null && element.getStartOffset() + error.getColumn() - 1 >= start && element.getStartOffset() + error.getColumn() - 1 <= end) {
							return error;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Paints a background box for a token.
	 * 
	 * @param style the style of the token.
	 * @param segment the text of the token.
	 * @param graphics the graphics to paint on.
	 * @param x the x position of the text.
	 * @param y the baseline of the text.
	 */
	private void paintStyleBackground( Style style, Segment segment, Graphics graphics, int x, int y) {
		// Style 2 or 6 picks a highlight by its text. Styles 5 and 20 (when it starts with ':' or
		// '=') reuse the open one. Styles 7 and 1 paint and then close it, and any other style
		// closes it.
		if ( style == styles.getStyle( 2) || style == styles.getStyle( 6)) {
			currentHighlight = findHighlight( segment);
			FontMetrics metrics = graphics.getFontMetrics(); // get the qFont metrics

			int start = segment.getBeginIndex();
			int end = segment.getEndIndex();
			int width = metrics.charsWidth( segment.array, start, end - start);

			// and highlight the background for the text
			graphics.setColor( currentHighlight.getColor());
			// The box is inset by one pixel at the top and bottom of the line. For example, with
			// baseline 20, ascent 12 and height 16, it covers y 9 to 23.
			graphics.fillRect( x, y - metrics.getAscent() + 1, width, metrics.getHeight() - 2);
		} else if ( style == styles.getStyle( 5) && currentHighlight != null) {
			FontMetrics metrics = graphics.getFontMetrics(); // get the qFont metrics

			int start = segment.getBeginIndex();
			int end = segment.getEndIndex();
			int width = metrics.charsWidth( segment.array, start, end - start);

			// and highlight the background for the text
			graphics.setColor( currentHighlight.getColor());
			graphics.fillRect( x, y - metrics.getAscent() + 1, width, metrics.getHeight() - 2);
		} else if ( style == styles.getStyle( 7) && currentHighlight != null) {
			FontMetrics metrics = graphics.getFontMetrics(); // get the qFont metrics

			// stash the start and end for the bit of text.
			int start = segment.getBeginIndex();
			int end = segment.getEndIndex();

			// skip any trailing spaces of the highlight
			for ( int i = segment.getEndIndex() - 1; i > segment.getBeginIndex() && Character.isWhitespace( segment.array[i]); i--) {
				end--;
			}

			int width = metrics.charsWidth( segment.array, start, end - start);

			graphics.setColor( currentHighlight.getColor());
			graphics.fillRect( x, y - metrics.getAscent() + 1, width, metrics.getHeight() - 2);

			// reset the highlight
			currentHighlight = null;
		} else if ( style == styles.getStyle( 1)) {
			FontMetrics metrics = graphics.getFontMetrics(); // get the qFont metrics

			// stash the start and end for the bit of text.
			int start = segment.getBeginIndex();
			int end = segment.getEndIndex();

			// skip any trailing spaces of the highlight
			for ( int i = segment.getEndIndex() - 1; i > segment.getBeginIndex() && Character.isWhitespace( segment.array[i]); i--) {
				end--;
			}

			int width = metrics.charsWidth( segment.array, start, end - start);

			if ( currentHighlight != null) {
				graphics.setColor( currentHighlight.getColor());
			} else {
				// With no open highlight, style 1 falls back to the first palette colour.
				graphics.setColor( highlightPalette[0]);
			}
			graphics.fillRect( x, y - metrics.getAscent() + 1, width, metrics.getHeight() - 2);

			// reset the highlight
			currentHighlight = null;
		} else if ( style == styles.getStyle( 20) && (segment.array[segment.getBeginIndex()] == ':' || segment.array[segment.getBeginIndex()] == '=') && currentHighlight != null) {
			FontMetrics metrics = graphics.getFontMetrics(); // get the qFont metrics

			int start = segment.getBeginIndex();
			int end = segment.getEndIndex();
			int width = metrics.charsWidth( segment.array, start, end - start);

			// and highlight the background for the text
			graphics.setColor( currentHighlight.getColor());
			graphics.fillRect( x, y - metrics.getAscent() + 1, width, metrics.getHeight() - 2);
		} else {
			currentHighlight = null;
		}
	}

	/**
	 * Updates the highlight for a token.
	 * 
	 * @param style the style of the token.
	 * @param segment the text of the token.
	 * @param graphics the graphics to paint on.
	 * @param x the x position of the text.
	 * @param y the baseline of the text.
	 */
	private void updateHighlight( Style style, Segment segment, Graphics graphics, int x, int y) {
		if ( style == styles.getStyle( 2) || style == styles.getStyle( 6)) {
			// This follows the same open and close rules as paintStyleBackground but paints
			// nothing.
			currentHighlight = findHighlight( segment);
		} else if ( style == styles.getStyle( 5)) {
			// the current highlight is kept
		} else if ( style == styles.getStyle( 20) && (segment.array[segment.getBeginIndex()] == ':' || segment.array[segment.getBeginIndex()] == '=')) {
			// the current highlight is kept
		} else {
			currentHighlight = null;
		}
	}

	/**
	 * Makes sure the lexical model is up to date with the offset provided.
	 */
	private void scanTo( int offset) {
		try {
			if ( !scanned) {
				XmlEditDocument doc = (XmlEditDocument)getDocument();
			
				// The tokenizer only moves forward, so once per paint pass it is restarted at the
				// start of the parent found for the first offset drawn.
				model.reset( doc.findParentStart( offset), doc.getLength());
				scanned = true;
			}

			// Tokens are read until the reader has passed the offset, so the current token is the
			// one that covers it.
			while ( model.getReaderOffset() <= offset) {
				model.nextToken();
			}
		} catch ( Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paints a wave to show there is a warning.
	 *
	 * @param segment the underlined text.
	 * @param g the graphics to paint on.
	 * @param x the x position of the wave.
	 * @param width the width of the wave.
	 * @param y the baseline of the text.
	 * @param selected true when the text is selected, the colour is then kept.
	 */
	private void paintWarning( Segment segment, Graphics g, int x, int width, int y, boolean selected) {
		// Selected text keeps the selection foreground colour that is already set on the graphics.
		if ( !selected) {
			g.setColor( highlightColor);
		}

		paintWave( segment, g, x, width, y);
	}

	/**
	 * Paints a wave to show there is an error.
	 *
	 * @param segment the underlined text.
	 * @param g the graphics to paint on.
	 * @param x the x position of the wave.
	 * @param width the width of the wave.
	 * @param y the baseline of the text.
	 * @param selected true when the text is selected, the colour is then kept.
	 */
	private void paintError( Segment segment, Graphics g, int x, int width, int y, boolean selected) {
		if ( !selected) {
			g.setColor( errorColor);
		}

		paintWave( segment, g, x, width, y);
	}

	/**
	 * Paints a little wave or squiggly line to underline the text.
	 *
	 * @param segment the underlined text.
	 * @param g the graphics to paint on.
	 * @param x the x position of the wave.
	 * @param width the width of the wave.
	 * @param y the baseline of the text.
	 */
	private void paintWave( Segment segment, Graphics g, int x, int width, int y) {
		// The colour has already been set by the caller even when no wave is drawn.
		if ( !getUnderlineEnabled()) {
			return;
		}

		FontMetrics metrics = g.getFontMetrics(); // get the qFont metrics

		int start = segment.getBeginIndex();
		int end = segment.getEndIndex();

		// build the polyline points
		int shift = 0;
		// The wave repeats every 4 pixels, so the width is rounded down to a multiple of 4 and 3
		// points are added. For example, width 10 gives 8 and then 11 points, running from x to x
		// + 10. A width under 4 draws nothing.
		int number = width / 4;

		number *= 4;

		if ( number > 0) {
			number += 3;

			int x1[] = new int[number];
			int y1[] = new int[number];

			// now fill to polyline
			for ( int i = 0; i < number; i += 4) {
				x1[i] = x + shift;
				y1[i] = y + 1;
				shift++;

				x1[i + 1] = x + shift;
				y1[i + 1] = y;
				shift++;

				x1[i + 2] = x + shift;
				y1[i + 2] = y + 1;
				shift++;

				// Every group writes the points y + 1, y, y + 1 and then y + 2, but the last group
				// stops after its third point, so the 4k + 3 array is filled exactly.
				if ( i + 4 < number) {
					x1[i + 3] = x + shift;
					y1[i + 3] = y + 2;
					shift++;
				}
			}

			g.drawPolyline( x1, y1, number);
		}
	}

	/**
	 * Find a highlight for the text.
	 *
	 * @param text the string being highlighted.
	 */
	private TokenMarker findHighlight( Segment text) {
		if ( currentHighlight != null) {
			// A segment that ends the open highlight's text belongs to that same highlight.
			if ( currentHighlight.getText().endsWith( text.toString())) { // it is the same as the last highlighted one
				return currentHighlight;
			} else { // it is part of the last one
				String currentHighlightText = currentHighlight.getText();
				String last = text.toString();
				// Otherwise the tail of the open text is swapped for this segment, so "ab:cd" with
				// "ef" becomes "ab:ef".
				String textToHighlight = currentHighlightText.substring( 0, Math.max( 0, currentHighlightText.length() - last.length())) + last;

				for ( int i = 0; i < highlights.size(); i++) {
					if ( ((TokenMarker)highlights.elementAt( i)).getText().equals( textToHighlight)) {
						return (TokenMarker)highlights.elementAt( i);
					}
				}

				TokenMarker built = new TokenMarker( textToHighlight, highlightPalette[(highlights.size() + 1) % highlightPalette.length]);
				highlights.addElement( built);
				return built;
			}
		}

		// otherwise search for a matching highlight
		for ( int i = 0; i < highlights.size(); i++) {
			if ( ((TokenMarker)highlights.elementAt( i)).matches( text)) {
				return (TokenMarker)highlights.elementAt( i);
			}
		}

		// otherwise create a new one
		TokenMarker h = new TokenMarker( text.toString(), highlightPalette[(highlights.size() + 1) % highlightPalette.length]);

		highlights.addElement( h);

		return h;
	} // find highlight

	/**
	 * Disposes the paragraph view.
	 */
	public void dispose() {
		// After this, the model and styles are null, so the view must not be painted again.
		model.close();

		finalize();
	}

	/**
	 * The line buffer of the wrapped view.
	 */
	protected Segment getSegment() {
		return getLineBuffer();
	}

	/**
	 * The offset where the text from p0 breaks before p1.
	 */
	protected int nextTokenOffset( int p0, int p1) {
		return calculateBreakPosition( p0, p1);
	}

	/**
	 * Finalizes the paragraph view.
	 */
	protected void finalize() {
		model = null;
		styles = null;
	}
}
