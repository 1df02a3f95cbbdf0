/*
 * Reads and writes a single integer under the divider-location key through the inherited
 * SettingsStore calls, passing 100 as the fallback when the value is read back.
 */
package com.welrozo.xml.designer;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;

public class DividerSettings extends SettingsStore {
	private static final String dividerLocationKey = "divider-location";
	private static final int defaultDividerLocation = 100;
	
	public DividerSettings( XmlElement base) {
		super( base);
	}

	public void setDividerLocation( int location) {
		setInt( dividerLocationKey, location);
	}
	
	public int getDividerLocation() {
		return getIntOrDefault( dividerLocationKey, defaultDividerLocation);
	}
}
