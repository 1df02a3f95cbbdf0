/*
 * Keeps the navigator's show-attribute-values flag in a settings store built over the given XML
 * root element, and reads it back with false as the fallback.
 */
package com.welrozo.xml.tree;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;

public class NavigatorOptions extends SettingsStore {
	private static final String SHOW_ATTRIBUTE_VALUES = "show-attribute-values";

	public NavigatorOptions( XmlElement root) {
		super( root);
	}
	
	public void setShowAttributeValues( boolean show) {
		setBoolean( SHOW_ATTRIBUTE_VALUES, show);
	}
	
	public boolean isShowAttributeValues() {
		return getBooleanOrDefault( SHOW_ATTRIBUTE_VALUES, false);
	}
}
