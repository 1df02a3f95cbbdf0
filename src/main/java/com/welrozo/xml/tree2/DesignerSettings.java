/*
 * Stores the designer's preferences (divider location, auto-creation of required nodes, and
 * whether attribute and element values are shown) as named entries through the inherited
 * SettingsStore accessors. The XmlElement given to the constructor is handed to SettingsStore as
 * its backing root. Each getter passes its own default, 50 for the divider and false for every
 * flag, to the inherited OrDefault reader.
 */
package com.welrozo.xml.tree2;

import com.welrozo.xml.XmlElement;

import com.welrozo.xml.settings.SettingsStore;

/**
 * This class handles the storing of the designer preferences.
 */
public class DesignerSettings extends SettingsStore {
	/**
	 * Each key string names the entry its value is stored under. Renaming a key makes values saved
	 * under the old name unreadable.
	 */
	private static final String DIVIDER_LOCATION = "divider-location";
	private static final int DEFAULT_DIVIDER_LOCATION = 50;

	private static final String AUTO_CREATE_REQUIRED = "auto-create-required";
	
	private static final String SHOW_ATTRIBUTE_VALUES = "show-attribute-values";
	private static final String SHOW_ELEMENT_VALUES = "show-element-values";
	
	/**
	 * Stored values live under this root element.
	 */
	public DesignerSettings( XmlElement root) {
		super( root);
	}
	
	public void setDividerLocation( int location) {
		setInt( DIVIDER_LOCATION, location);
	}
	
	public int getDividerLocation() {
		return getIntOrDefault( DIVIDER_LOCATION, DEFAULT_DIVIDER_LOCATION);
	}
	
	public boolean isAutoCreateRequired() {
		return getBooleanOrDefault( AUTO_CREATE_REQUIRED, false);
	}
	
	public void setAutoCreateRequired( boolean autoCreate) {
		setBoolean( AUTO_CREATE_REQUIRED, autoCreate);
	}
	
	public boolean isShowAttributeValues() {
		return getBooleanOrDefault( SHOW_ATTRIBUTE_VALUES, false);
	}
	
	public void setShowAttributeValues( boolean show) {
		setBoolean( SHOW_ATTRIBUTE_VALUES, show);
	}
	
	public boolean isShowElementValues() {
		return getBooleanOrDefault( SHOW_ELEMENT_VALUES, false);
	}
	
	public void setShowElementValues( boolean show) {
		setBoolean( SHOW_ELEMENT_VALUES, show);
	}
}
