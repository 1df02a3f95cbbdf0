package com.welrozo.schema.viewer;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;

/**
 * Settings of the schema viewer, such as the divider location.
 */
public class ViewerSettings extends SettingsStore {
	/**
	 * Settings element key for the stored location. Renaming it makes values stored earlier
	 * unreadable.
	 */
	private static final String dividerKey = "divider-location";
	/**
	 * Returned by getDividerLocation when no value has been stored.
	 */
	private static final int defaultDividerLocation = 350;
	
	public ViewerSettings( XmlElement settings) {
		super( settings);
	}
	
	/**
	 * Sets the divider location.
	 * @param location the divider location.
	 */
	public void setDividerLocation( int location) {
		setInt( dividerKey, location);
	}
	
	/**
	 * Gets the divider location, 350 when none has been stored.
	 * @return the divider location.
	 */
	public int getDividerLocation() {
		return getIntOrDefault( dividerKey, defaultDividerLocation);
	}
}
