/*
 * Keeps SOAP settings in a SettingsStore backed by an XmlElement. The constructor loads two
 * recent-item lists, targets and actions, under fixed keys. The add methods push onto these
 * in-memory lists, and the getters return their items. Two boolean options are read through the
 * store with a default and written with setBoolean. flush saves both lists back, so pushes made
 * before a flush are the ones saved.
 */
package com.welrozo.xml.soap;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.RecentItems;
import com.welrozo.xml.settings.SettingsStore;
import com.welrozo.xngreditor.config.ActionContext;

import java.util.Vector;

/**
 * Holds the SOAP properties.
 *
 */

public class SoapProperties extends SettingsStore {
	private static final boolean verbose = false;

	public static final String PROPERTIES_TYPE = "SOAP-properties";

	private static final int defaultCount = 10;
	private static final int defaultSize = 10;

	private static final String TARGET_KEY = "target";
	private static final String ACTION_KEY = "action";

	private RecentItems targets = null;
	private RecentItems actions = null;

	private static final String FORMAT_RESULT_KEY = "format-result";
	private static final String OPEN_AS_NEW_DOCUMENT_KEY = "open-as-new-document";

	private ActionContext resultHandler = null;

	/**
	 * Creates the SoapProperties 
	 */
	public SoapProperties( XmlElement node) {
		super( node);
		
		// Both lists receive defaultCount, which is 10, as their count argument.
		targets = getList( TARGET_KEY, defaultCount);
		actions = getList( ACTION_KEY, defaultCount);
	}

	public void addTarget( String target) {
		targets.push( target);
	}

	public Vector getTargets() {
		return targets.getItems();
	}

	public void addAction( String action) {
		actions.push( action);
	}

	public Vector getActions() {
		return actions.getItems();
	}

	public boolean isFormatResult() {
		// Returns true when no value is stored, while open-as-new-document falls back to false.
		return getBooleanOrDefault( FORMAT_RESULT_KEY, true);
	}
	
	public void setFormatResult( boolean autoFormat) {
		setBoolean( FORMAT_RESULT_KEY, autoFormat);
	}	

	public boolean isOpenAsNewDocument() {
		return getBooleanOrDefault( OPEN_AS_NEW_DOCUMENT_KEY, false);
	}
	
	public void setOpenAsNewDocument( boolean autoFormat) {
		setBoolean( OPEN_AS_NEW_DOCUMENT_KEY, autoFormat);
	}	

	/**
	 * Saves only the two lists; the boolean options are written straight to the store by their
	 * setters and are not handled here.
	 */
	public void flush() {
		targets.save();
		actions.save();
	}
}
