/*
 * Holds 51 syntax styles indexed by number, each a colour plus italic and bold flags, and maps a
 * style to one of three fonts derived from a base font. Indexes outside 0 to 50 give black from
 * getStyleColor and null from getStyle and getStyleFont.
 */
package com.welrozo.xml.editor;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class SyntaxStyles extends StyleContext {
	
	private Style[] styles = null;
	
	private Font italicFont = null;
	private Font plainFont = null;
	private Font boldFont = null;
	
	public SyntaxStyles() {
		super();
		
		// Every slot gets its own empty style up front, so lookups inside the range never return
		// null.
		styles = new Style[ 51];
		
		for ( int i = 0; i < styles.length; i++) {
			styles[i] = new StyleContext.NamedStyle();
		}
	}

	public void setBaseFont( Font font) {
		plainFont = font.deriveFont( Font.PLAIN);
		italicFont = font.deriveFont( Font.ITALIC);
		boldFont = font.deriveFont( Font.BOLD);
	}
	
	public void setStyle( int style, Color color, int fontstyle) {
	
		setStyleColor( style, color);
		setStyleFlags( style, fontstyle);
	}
	
	public void setStyleFlags( int style, int fontStyle) {
		Style s = getStyle( style);

		// Only the italic and bold bits of fontStyle count; Font.PLAIN clears both flags.
		StyleConstants.setItalic( s, ( fontStyle & Font.ITALIC) > 0);
		StyleConstants.setBold( s, ( fontStyle & Font.BOLD) > 0);
	}
	
	public void setStyleColor( int style, Color color) {
		Style s = getStyle( style);
		StyleConstants.setForeground( s, color);
	}
	
	public Color getStyleColor( int style) {
		if (( style >= 0) && ( style < styles.length)) {
			return super.getForeground( styles[ style]);
		} else {
			return Color.black;
		}	
	}
	
	public Font getStyleFont( int style) {
		if (( style >= 0) && ( style < styles.length)) {
			return getFontForStyle( styles[ style]);
		} else {
			return null;
		}
	}
	
	/**
	 * Italic wins over bold, so a style with both flags gets the italic font; all three fonts are
	 * null until setBaseFont runs.
	 */
	public Font getFontForStyle( Style style) {
		Font font = null;
		
		font = plainFont;
		
		if ( style != null) {			
			if ( StyleConstants.isItalic( style)) {
				font = italicFont;
			} else if ( StyleConstants.isBold( style)) {
				font = boldFont;
			}
		}
		
		return font;
	}

	public Color getColorForStyle( Style style) {
		Color color = null;
		
		if ( style != null) {			
			return super.getForeground( style);
		}
		return color;
	}
	
	public Style getStyle ( int style) {
		if (( style >= 0) && ( style < styles.length)) {
			return styles[ style];
		} else {
			return null;
		}	
	}
	
	public void dispose() {
		finalize();
	}

	protected void finalize() {
		styles = null;
		italicFont = null;
		plainFont = null;
		boldFont = null;
	}
}
