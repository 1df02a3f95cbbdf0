package com.welrozo.xngreditor;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;

import java.util.Vector;

/**
 * The options of the text view, kept in the settings file, and the parse 
 * errors the highlighting underlines.
 */
public class EditorSettings extends SettingsStore {
	public static final String ELEMENT_NAME = "editor-settings";

	// the preferences XML keys...
	private static final String LINE_WRAP = "line-wrap";
	private static final String AUTO_INDENT = "auto-indent";
	private static final String AUTO_CLOSE_TAGS = "auto-close-tags";
	private static final String SHARED = "shared";
	private static final String SHOW_WHITESPACE = "show-whitespace";
	private static final String SHOW_CONTENT_BAR = "show-content-bar";
	private static final String SHOW_SIDE_BAR = "show-side-bar";
	private static final String SHOW_MARGIN_BAR = "show-margin-bar";
	private static final String SHOW_LINE_NUMBERS = "show-line-numbers";

	/**
	 * The errors are held in memory only, they are not written to the settings.
	 */
	private Vector errors = new Vector();

	public EditorSettings( XmlElement root) {
		super( root);
	}

	public boolean isLineWrap() {
		return getBooleanOrDefault( LINE_WRAP, false);
	}

	public boolean isAutoIndent() {
		return getBooleanOrDefault( AUTO_INDENT, true);
	}

	public boolean isAutoCloseTags() {
		return getBooleanOrDefault( AUTO_CLOSE_TAGS, true);
	}

	public boolean isShared() {
		return getBooleanOrDefault( SHARED, false);
	}

	public boolean isShowWhitespace() {
		return getBooleanOrDefault( SHOW_WHITESPACE, false);
	}

	public boolean isShowContentBar() {
		return getBooleanOrDefault( SHOW_CONTENT_BAR, true);
	}

	public boolean isShowSideBar() {
		return getBooleanOrDefault( SHOW_SIDE_BAR, true);
	}

	public boolean isShowMarginBar() {
		return getBooleanOrDefault( SHOW_MARGIN_BAR, true);
	}

	public boolean isShowLineNumbers() {
		return getBooleanOrDefault( SHOW_LINE_NUMBERS, true);
	}

	/**
	 * Sets the ParseErrors found by the last check of the document.
	 */
	public void setErrors( Vector errors) {
		this.errors = errors;
	}

	/**
	 * Returns the Vector of ParseErrors found by the last check.
	 */
	public Vector getErrors() {
		return errors;
	}

	public Vector getParseErrors() {
		return getErrors();
	}
}
