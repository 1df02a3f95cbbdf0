package com.welrozo.xngreditor.config;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;

import java.awt.Color;
import java.awt.Font;
import java.awt.RenderingHints;
import java.util.Iterator;

/**
 * The fonts, colours and layout of the text views, kept in the settings 
 * file through the ActionContext.
 */
public class EditorConfig {
	public static final String ELEMENT_NAME = "editor-config";

	// the preferences XML keys...
	private static final String TEXT_FONT = "text-font";
	private static final String TREE_FONT = "tree-font";
	private static final String CARET_COLOR = "caret-color";
	private static final String TAB_SIZE = "tab-size";
	private static final String SOFT_TABS = "soft-tabs";
	private static final String ANTIALIASING = "antialiasing";

	/**
	 * The styles a token name starts with, until the settings hold another one.
	 */
	private static final Object[][] DEFAULT_STYLES = {
		{ "Element Name", new Integer( Font.PLAIN), new Color( 0, 0, 128)},
		{ "Element Value", new Integer( Font.PLAIN), Color.black},
		{ "Prefix", new Integer( Font.PLAIN), new Color( 0, 128, 128)},
		{ "Attribute Name", new Integer( Font.PLAIN), new Color( 128, 0, 128)},
		{ "Attribute Value", new Integer( Font.PLAIN), new Color( 0, 0, 255)},
		{ "Namespace Name", new Integer( Font.PLAIN), new Color( 0, 128, 128)},
		{ "Namespace Value", new Integer( Font.PLAIN), new Color( 0, 128, 128)},
		{ "Entity", new Integer( Font.PLAIN), new Color( 128, 64, 0)},
		{ "Comment", new Integer( Font.ITALIC), new Color( 0, 128, 0)},
		{ "CDATA", new Integer( Font.PLAIN), new Color( 64, 64, 64)},
		{ "Special", new Integer( Font.PLAIN), new Color( 0, 0, 128)},
		{ "PI Target", new Integer( Font.PLAIN), new Color( 128, 0, 0)},
		{ "PI Name", new Integer( Font.PLAIN), new Color( 128, 0, 128)},
		{ "PI Value", new Integer( Font.PLAIN), new Color( 0, 0, 255)},
		{ "DTD: String Value", new Integer( Font.PLAIN), new Color( 0, 0, 255)},
		{ "DTD: Entity Reference", new Integer( Font.PLAIN), new Color( 128, 64, 0)},
		{ "DTD: ENTITY Declaration", new Integer( Font.BOLD), new Color( 0, 0, 128)},
		{ "DTD: Entity Name", new Integer( Font.PLAIN), new Color( 128, 0, 128)},
		{ "DTD: Entity Type", new Integer( Font.PLAIN), new Color( 0, 128, 128)},
		{ "DTD: ATTLIST Declaration", new Integer( Font.BOLD), new Color( 0, 0, 128)},
		{ "DTD: Attribute Name", new Integer( Font.PLAIN), new Color( 128, 0, 128)},
		{ "DTD: Attribute Type", new Integer( Font.PLAIN), new Color( 0, 128, 128)},
		{ "DTD: Attribute Enumerated Value", new Integer( Font.PLAIN), new Color( 0, 0, 255)},
		{ "DTD: Attribute Defaults (#REQUIRED, #IMPLIED, #FIXED)", new Integer( Font.PLAIN), new Color( 128, 0, 0)},
		{ "DTD: ELEMENT Declaration", new Integer( Font.BOLD), new Color( 0, 0, 128)},
		{ "DTD: Element Name", new Integer( Font.PLAIN), new Color( 128, 0, 128)},
		{ "DTD: Element Type (EMPTY, ANY)", new Integer( Font.PLAIN), new Color( 0, 128, 128)},
		{ "DTD: #PCDATA", new Integer( Font.PLAIN), new Color( 128, 0, 0)},
		{ "DTD: Element Operator", new Integer( Font.PLAIN), Color.black},
		{ "DTD: NOTATION Declaration", new Integer( Font.BOLD), new Color( 0, 0, 128)},
		{ "DTD: Notation Name", new Integer( Font.PLAIN), new Color( 128, 0, 128)},
		{ "DTD: Notation Type (PUBLIC, SYSTEM)", new Integer( Font.PLAIN), new Color( 0, 128, 128)},
		{ "DTD: DOCTYPE Declaration", new Integer( Font.BOLD), new Color( 0, 0, 128)},
		{ "DTD: Doctype Type (PUBLIC, SYSTEM)", new Integer( Font.PLAIN), new Color( 0, 128, 128)},
	};

	private static SettingsStore settings = new SettingsStore( new XmlElement( ELEMENT_NAME));

	private EditorConfig() {
	}

	/**
	 * Reads and writes the configuration in the supplied settings from now on.
	 */
	public static void setSettings( SettingsStore store) {
		settings = store;
	}

	/**
	 * The font of the text views, stored as "name-style-size" (see Font.decode).
	 */
	public static Font getTextFont() {
		return Font.decode( settings.getStringOrDefault( TEXT_FONT, "Monospaced-PLAIN-12"));
	}

	public static Font getFont() {
		return getTextFont();
	}

	public static Font getEditorFont() {
		return getTextFont();
	}

	public static Font getTreeFont() {
		return Font.decode( settings.getStringOrDefault( TREE_FONT, "Dialog-PLAIN-12"));
	}

	/**
	 * Returns the style for the token name; a name without a stored style 
	 * gets its default, which is added to the settings.
	 */
	public static FontType getFontType( String name) {
		Iterator iterator = settings.getElements( FontType.ELEMENT_NAME).iterator();

		while ( iterator.hasNext()) {
			FontType type = new FontType( (XmlElement)iterator.next());

			if ( name.equals( type.getName())) {
				return type;
			}
		}

		FontType type = new FontType( name, Font.PLAIN, Color.black);

		for ( int i = 0; i < DEFAULT_STYLES.length; i++) {
			if ( DEFAULT_STYLES[i][0].equals( name)) {
				type = new FontType( name, ((Integer)DEFAULT_STYLES[i][1]).intValue(), (Color)DEFAULT_STYLES[i][2]);
			}
		}

		settings.getRoot().addChildElement( type.getRoot());

		return type;
	}

	public static FontType getTokenStyle( String name) {
		return getFontType( name);
	}

	public static Color getCaretColor() {
		// getColor gives white for a missing value, which would hide the caret.
		if ( settings.findText( CARET_COLOR) == null) {
			return Color.black;
		}

		return settings.getColor( CARET_COLOR);
	}

	public static int getTabSize() {
		return settings.getIntOrDefault( TAB_SIZE, 4);
	}

	public static int getTabWidth() {
		return getTabSize();
	}

	/**
	 * The text one level of indentation inserts: a tab, or tab size spaces 
	 * when soft tabs are set.
	 */
	public static String getIndentString() {
		if ( settings.getBooleanOrDefault( SOFT_TABS, false)) {
			StringBuffer buffer = new StringBuffer();

			for ( int i = 0; i < getTabSize(); i++) {
				buffer.append( ' ');
			}

			return buffer.toString();
		}

		return "\t";
	}

	public static String getIndentChars() {
		return getIndentString();
	}

	public static boolean isAntialiasing() {
		return settings.getBooleanOrDefault( ANTIALIASING, true);
	}

	/**
	 * The rendering hints the text views paint with.
	 */
	public static RenderingHints getDisplayOptions() {
		return new RenderingHints( RenderingHints.KEY_TEXT_ANTIALIASING, 
				isAntialiasing() ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}
}
