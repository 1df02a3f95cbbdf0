package com.welrozo.xngreditor.breakpoints;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;

public class EditorBreakpoint extends SettingsStore {
	public final static String BREAKPOINT_TAG = "breakpoint";
	
	private final static String URL_ATTRIBUTE = "url";
	private final static String LINE_ATTRIBUTE = "line";
	private final static String ENABLED_ATTRIBUTE = "enabled";
	
	public EditorBreakpoint( XmlElement root) {
		super( root);
	}

	/**
	 * Reuses the root returned by settings rather than building a new breakpoint element.
	 */
	public EditorBreakpoint( SettingsStore settings) {
		super( settings.getRoot());
	}
	
	/**
	 * Copies url, line and enabled flag onto a fresh element.
	 */
	public EditorBreakpoint( EditorBreakpoint breakpoint) {
		super( new XmlElement( BREAKPOINT_TAG));

		setUrl( breakpoint.getUrl());
		setLine( breakpoint.getLine());
		setEnabled( breakpoint.isEnabled());
	}

	public EditorBreakpoint( String url, int line, boolean enabled) {
		super( new XmlElement( BREAKPOINT_TAG));

		setUrl( url);
		setLine( line);
		setEnabled( enabled);
	}
	
	public EditorBreakpoint() {
		super( new XmlElement( BREAKPOINT_TAG));
	}

	public String getUrl() {
		return getString( URL_ATTRIBUTE);
	}

	public void setUrl( String url) {
		setString( URL_ATTRIBUTE, url);
	}

	public int getLine() {
		return getInt( LINE_ATTRIBUTE);
	}

	public void setLine( int line) {
		setInt( LINE_ATTRIBUTE, line);
	}

	public boolean isEnabled() {
		// A missing enabled attribute reads as true.
		return getBooleanOrDefault( ENABLED_ATTRIBUTE, true);
	}

	public void setEnabled( boolean enabled) {
		setBoolean( ENABLED_ATTRIBUTE, enabled);
	}
}
