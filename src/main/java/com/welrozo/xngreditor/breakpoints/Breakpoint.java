package com.welrozo.xngreditor.breakpoints;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;

public class Breakpoint extends SettingsStore {
	public final static String BREAKPOINT_TAG = "breakpoint";
	
	private final static String URL_ATTRIBUTE = "url";
	private final static String LINE_ATTRIBUTE = "line";
	private final static String ENABLED_ATTRIBUTE = "enabled";
	
	public Breakpoint( XmlElement root) {
		super( root);
	}

	/**
	 * Reuses the root returned by settings rather than building a new breakpoint element.
	 */
	public Breakpoint( SettingsStore settings) {
		super( settings.getRoot());
	}
	
	/**
	 * Only url and line are copied onto a fresh element; the enabled attribute is left unset, so
	 * the copy reads as enabled.
	 */
	public Breakpoint( Breakpoint breakpoint) {
		super( new XmlElement( BREAKPOINT_TAG));

		setUrl( breakpoint.getUrl());
		setLine( breakpoint.getLine());
	}

	public Breakpoint( String url, int line, boolean enabled) {
		super( new XmlElement( BREAKPOINT_TAG));

		setUrl( url);
		setLine( line);
		setEnabled( enabled);
	}
	
	public Breakpoint() {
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
