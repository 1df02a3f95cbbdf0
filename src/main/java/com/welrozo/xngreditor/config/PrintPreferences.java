/*
 * Printing preferences stored under an XML element: a font kept as name, style and size keys, plus
 * flags for the header, line numbers and text wrapping. getFont builds the font from the stored
 * keys on first use and caches it. setFont replaces the cache and writes all three keys. The flag
 * getters pass defaults of false, false and true to getBooleanOrDefault.
 */
package com.welrozo.xngreditor.config;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;

import java.awt.Font;

/**
 * A class that contains the printing preferences.
 */
public class PrintPreferences extends SettingsStore {
	public static final String PREFERENCES_KEY = "print-preferences";
	public static final Font DEFAULT_FONT = new Font("monospaced", Font.PLAIN, 10);
	
	// the preferences XML keys...
	private static final String FONT_NAME = "font-name";
	private static final String FONT_STYLE = "font-style";
	private static final String FONT_SIZE = "font-size";

	private static final String PRINT_HEADER = "print-header";
	private static final String PRINT_LINE_NUMBERS = "print-line-numbers";
	private static final String PRINT_WRAP_TEXT = "print-wrap-text";

	/**
	 * The cache stays null until the first getFont or setFont call.
	 */
	private Font font = null;
	
	public PrintPreferences( XmlElement root) {
		super( root);
	}
	
	/**
	 * Returns the font.
	 */
	public Font getFont() {
		if ( font==null) {
			// A missing or empty name falls back to DEFAULT_FONT. For example, name "Serif", style
			// 1 and size 12 build a bold 12pt Serif font.
			if ( getFontName()!=null && getFontName().length()>0) {
				font = new Font( getFontName(), getFontStyle(), getFontSize());
			} else {
				// Once cached, the font is returned as it is by later calls and is not rebuilt
				// from the keys.
				font = DEFAULT_FONT;
			}
		}

		return font;
	}

	/**
	 * Sets the font and updates the settings
	 */
	public void setFont( Font font) {
		// The font must not be null, since its name, style and size are read right after.
		this.font = font;
		
		setFontName( this.font.getName());
		setFontStyle( this.font.getStyle());
		setFontSize( this.font.getSize());
	}

	private void setFontName( String fontName) {
		setString( FONT_NAME, fontName);
	}
	
	private String getFontName() {
		return getString( FONT_NAME);
	}
	
	private void setFontStyle( int fontStyle) {
		setInt( FONT_STYLE, fontStyle);
	}
	
	private int getFontStyle() {
		return getInt( FONT_STYLE);
	}

	private void setFontSize( int fontSize) {
		setInt( FONT_SIZE, fontSize);
	}
	
	private int getFontSize() {
		return getInt( FONT_SIZE);
	}

	public void setPrintHeader( boolean printHeader) {
		setBoolean( PRINT_HEADER, printHeader);
	}
	
	public boolean getPrintHeader() {
		return getBooleanOrDefault( PRINT_HEADER, false);
	}

	public void setPrintLineNumbers( boolean printLineNumbers) {
		setBoolean( PRINT_LINE_NUMBERS, printLineNumbers);
	}
	
	public boolean getPrintLineNumbers() {
		return getBooleanOrDefault( PRINT_LINE_NUMBERS, false);
	}

	public void setPrintWrapText( boolean printWrapText) {
		setBoolean( PRINT_WRAP_TEXT, printWrapText);
	}
	
	public boolean getPrintWrapText() {
		// Wrapping defaults to true, unlike the header and line-number flags.
		return getBooleanOrDefault( PRINT_WRAP_TEXT, true);
	}
	
}
