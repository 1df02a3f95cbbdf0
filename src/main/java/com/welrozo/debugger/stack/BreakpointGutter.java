/*
 * Draws a narrow Swing strip beside an XmlTextArea that shows a breakpoint icon for each visible
 * line that has one, and shades the lines of the token at the caret. Mouse input is handed to the
 * EditorPanel: every click toggles a bookmark, and a double click toggles a breakpoint on the line
 * under the pointer. paintComponent asks the editor and EditorPanel for line positions, the caret
 * token and the breakpoints on every repaint. It keeps the last non-null caret token so that the
 * shading stays in place. dispose removes all listeners and drops the references to the editor and
 * panel.
 */
package com.welrozo.debugger.stack;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.text.Element;

import org.bounce.event.DoubleClickListener;
import org.bounce.image.ImageLoader;

import com.welrozo.xml.editor.Marker;
import com.welrozo.xml.editor.XmlTextArea;
import com.welrozo.xslt.Breakpoint;

/**
 * The gutter that is used to display a breakpoint icon.
 * 
 */

public class BreakpointGutter extends JComponent {
	/**
	 * Loaded once per class and shared by every gutter; TraceCellRenderer loads the same two
	 * paths.
	 */
	private static final ImageIcon enabledIcon = ImageLoader.get().getImage( "/com/welrozo/xslt/debugger/ui/icons/BreakpointEnabledIcon.gif");
	private static final ImageIcon disabledIcon = ImageLoader.get().getImage( "/com/welrozo/xslt/debugger/ui/icons/BreakpointDisabledIcon.gif");

	/**
	 * The range of the last caret token that was found. It is kept when the caret is on no token,
	 * so the shading stays on the previous token.
	 */
	private Marker selectionStart = null;
	private Marker selectionEnd = null;
	
    /**
     * The width of the component.
     */
    private static final int WIDTH = 9;

    /**
     * Stays at 16 until setFont derives it from the font's metrics.
     */
    private int lineHeight = 16;

	/**
	 * Replaced in the constructor by the editor's top margin, or by 0 when the editor has no
	 * margin.
	 */
	private int topMargin = 3;
	
    /**
     * The font metrics of the current font.
     */
    private FontMetrics fontMetrics = null;

    /**
     * The instance of the editor.
     */
    private XmlTextArea editor = null;

    /**
     * Source of caret tokens, line lookups and breakpoints, and the target of both click actions.
     */
    EditorPanel breakpoints = null;
    
	private int pressedLine = 0;
    
	/**
	 * Creates a BreakpointGutter for the specified editor.
	 * @param editor the editor.
	 */
	public BreakpointGutter( EditorPanel breakpoints, XmlTextArea editor) {
		this.editor = editor;
		this.breakpoints = breakpoints;
		
		setBackground( Color.white);
		setForeground( UIManager.getColor( "textText"));
        // This goes through the overridden setFont, so it also fills fontMetrics and lineHeight.
        // If the editor has no font, fontMetrics stays null and paintComponent paints nothing.
        setFont( this.editor.getFont());

		Insets insets = this.editor.getMargin();
		
		if ( insets != null) {
			topMargin = insets.top;
		} else {
			topMargin = 0; 
		}
		
		// listens for clicks and double clicks
		this.addMouseListener( new MouseAdapter() {
			public void mouseClicked( MouseEvent me) {
				BreakpointGutter.this.breakpoints.toggleBookmark();
			}
		});

		this.addMouseListener( new DoubleClickListener() {
			public void doubleClicked( MouseEvent me) {
				// getLineAtY returns -1 when no line lies at the pointer, and nothing is toggled
				// then.
				int line = BreakpointGutter.this.breakpoints.getLineAtY( me.getY());
								
				if ( line != -1) {
					BreakpointGutter.this.breakpoints.toggleBreakpointAtLine( line);
				}
			}
		});
	}
	
	/**
	 * The width is fixed at 9 and the height follows the editor's preferred height, so the strip
	 * spans the same height as the text; the minimum and maximum sizes are the same.
	 */
	public Dimension getPreferredSize() {
		return new Dimension( WIDTH, editor.getPreferredSize().height);
	}

	public Dimension getMaximumSize() {
		return new Dimension( WIDTH, editor.getPreferredSize().height);
	}
	   
	public Dimension getMinimumSize() {
		return new Dimension( WIDTH, editor.getPreferredSize().height);
	}
	   
	public int getLineHeight() {
		return lineHeight;
	}
	
	public int getGutterPadding() {
		return 4;
	}
	
	public void setFont( Font font) {
        super.setFont( font);
        
        if ( font != null) {
        	fontMetrics = getFontMetrics( font);
            lineHeight = fontMetrics.getHeight();
        }
   	}
   	
    /**
     * Paints in layers: clear the clip, shade the caret token's lines, draw the right edge, then
     * draw gap marks and icons for the visible lines. Any exception from a line lookup prints its
     * trace and ends the paint, leaving what has been drawn so far.
     */
    public void paintComponent( Graphics g) {
    	if ( fontMetrics != null) {
	    	Element root = editor.getDocument().getDefaultRootElement();
	    	Marker startToken = breakpoints.getTokenAtCaret();
	    	Marker endToken = breakpoints.getEnclosingToken( startToken);
	    	
	    	if ( startToken != null) {
	    		this.selectionStart = startToken;
	    		this.selectionEnd = endToken;
	    	}
	    		
	    	int startY = -1;
	    	int endY = -1;
	    	
	    	if ( selectionStart != null) {
		    	// With the default root element, the element index of an offset is the line that
		    	// holds it.
		    	int ix = root.getElementIndex( selectionStart.getStartOffset());

		    	try {
					startY = editor.getLineY( ix);
				} catch ( Exception e) {
					e.printStackTrace();
					return;
				}
	    	}
	    	
	    	if ( selectionEnd != null) {
		    	int ix = root.getElementIndex( selectionEnd.getEndOffset());

		    	try {
					// One line height is added so that the band covers the whole last line. For
					// example, with a start line at y 32, an end line at y 64 and lh 16, the band
					// runs from 32 to 80 and is 48 high.
					endY = editor.getLineY( ix) + getLineHeight();
				} catch ( Exception e) {
					e.printStackTrace();
					return;
				}
	    	} else if ( selectionStart != null) {
		    	int ix = root.getElementIndex( selectionStart.getEndOffset());

		    	try {
					endY = editor.getLineY( ix) + getLineHeight();
				} catch ( Exception e) {
					e.printStackTrace();
					return;
				}
	    	}
	    	
	    	// get the height of a line...
	    	int lh = getLineHeight();
	    	int sp = getGutterPadding();
	    	
	    	// determine the location and size of the visible gutter...
	    	Rectangle clip = g.getClipBounds();
	    	int gutterWidth = getPreferredSize().width;
	
	    	// clear the visible gutter...
	    	g.setColor( getBackground());
	    	g.fillRect( clip.x, clip.y, clip.width, clip.height);
		    	
			if ( startY != -1 && endY != -1) {
	    		g.setColor( UIManager.getColor( "control"));
	    		// The width is one short of the clip so that the shadow edge drawn next stays
	    		// visible.
	    		g.fillRect( clip.x, startY, clip.width - 1, (endY - startY));
	    	}

	    	// draw the right edge of the visible gutter...
	    	g.setColor( UIManager.getColor( "controlShadow"));
	    	g.drawLine( (gutterWidth - 1), clip.y, (gutterWidth - 1), (clip.y + clip.height));
	
	    	// paint the breakpoints...
	    	g.setColor( getForeground());
	
	    	int line = 0;
	    	int start = 0;
	    	int end = 0;
	    	
	    	// set the start and end line number
	    	// that are to be displayed...
	    	try {
	    		// Starts one line above the first line in the clip, unless that line is 0 or 1.
	    		start = editor.getLineAtY( clip.y);
	    		
	    		if ( start > 1) {
	    			start--;
	    		}
	    	} catch ( Exception e) {
	    		e.printStackTrace();
	    		return;
	    	}

	    	try {
	    		int lineCount = editor.getLineCount();
	    		int endLine = editor.getLineAtY( clip.y + clip.height);
	    		
				// end is exclusive. endLine + 1 includes the partly visible last line, capped at
				// the line count. For example, with 100 lines, endLine 40 gives end 41 and endLine
				// 100 gives end 100.
				if ( endLine <= lineCount - 1) {
					end = endLine + 1;
				} else {
					end = lineCount;
				}
			} catch ( Exception e) {
				e.printStackTrace();
				return;
			}

			line = start;
			int previousLine = -1;
			
			while ( line < end) {
				try {
					Breakpoint breakpoint = breakpoints.getBreakpointAtLine( line);
					int lineY = editor.getLineY( line);

					// When getNextLine skips lines, for example going from 10 to 14, a short
					// shadow mark is drawn one pixel above the next painted line to show the gap.
					if ( previousLine != -1 && (line - previousLine) > 1) {
						g.setColor( UIManager.getColor( "controlShadow"));
						g.drawLine( 1, lineY - 1, 6, lineY - 1);
						g.setColor( getForeground());
					}
									
					if ( breakpoint != null && lineY != -1) {
						if ( breakpoint.isEnabled()) {
							// Centres the icon in the line. For example, lh 16 and an icon 12 high
							// put the icon at lineY + 2.
							enabledIcon.paintIcon( this, g, 0, lineY + ((lh - enabledIcon.getIconHeight())/2));
						} else {
							disabledIcon.paintIcon( this, g, 0, lineY + ((lh - disabledIcon.getIconHeight())/2));
						}
					}
					
					previousLine = line;
					line = editor.getNextLine( line);
				} catch ( Exception e) {
					e.printStackTrace();
					return;
				}
			}
	    }
    }
    
    /**
     * Remove all listeners.
     */
	protected void clearListeners() {
		MouseListener[] listeners = getMouseListeners();
		
	    for ( int i=0; i<listeners.length; i++) {
	        removeMouseListener( listeners[ i]);
	    }
	    
	    // The listener list stores pairs, a class at each even index followed by its listener. The
	    // walk starts at the last pair and steps back two at a time.
	    Object[] listenerList = this.listenerList.getListenerList();
	    
	    for ( int i = listenerList.length - 2; i >= 0; i -= 2) {
	    	this.listenerList.remove( (Class)listenerList[i], (EventListener)listenerList[i + 1]);
		 }
	}

	/**
	 * After this the editor and breakpoints are null, so the gutter must not be painted or clicked
	 * again.
	 */
	public void dispose() {
		clearListeners();
		finalize();
	}
	
    protected void finalize() {
    	fontMetrics = null;
		breakpoints = null;
		editor = null;
    }
}
