/*
 * Holds one named font setting, with its name, style and colour, as keys of an XML element, plus a
 * Font kept only in memory. One constructor builds a new "font-type" element from values and the
 * other wraps an existing element. setFont and setStyle both apply the stored style to the cached
 * font, so the font follows the style.
 */
package com.welrozo.xngreditor.config;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;

import java.awt.Color;
import java.awt.Font;

/**
 * A class that allows to store and overwrite a font setting.
 */
public class FontType extends SettingsStore {
	public static final String ELEMENT_NAME = "font-type";
	
	// the preferences XML keys...
	private static final String NAME = "name";
	private static final String STYLE = "style";
	private static final String COLOR = "color";

	/**
	 * Not written to the XML; it stays null, and getFont returns null, until setFont is called.
	 */
	private Font font = null;
	
	public FontType( String name, int style, Color color) {
		super( new XmlElement( ELEMENT_NAME));
		
		setName( name);
		setStyle( style);
		setColor( color);
	}	
	
	public FontType( XmlElement root) {
		super( root);
	}

	public String getName() {
		return getString( NAME);
	}

	private void setName( String name) {
		setString( NAME, name);
	}

	public void setFont( Font font) {
		// deriveFont(int) keeps family and size and swaps only the style, so a plain 12pt font
		// with a stored style of Font.BOLD becomes bold 12pt.
		this.font = font.deriveFont( getStyle());
	}
	
	public Font getFont() {
		return font;
	}
	
	public int getStyle() {
		return getInt( STYLE);
	}

	public void setStyle( int style) {
		setInt( STYLE, style);
		
		if ( font!=null) {
			font = font.deriveFont( getStyle());
		}
	}

	public Color getColor() {
		return getColor( COLOR);
	}

	public void setColor( Color color) {
		setColor( COLOR, color);
	}
}
