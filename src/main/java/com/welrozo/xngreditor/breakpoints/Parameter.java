/*
 * Holds a name/value pair on a new or existing "parameter" XML element, read and written as
 * inherited string settings under the keys "name" and "value".
 */
package com.welrozo.xngreditor.breakpoints;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;

public class Parameter extends SettingsStore {
	public final static String ELEMENT_NAME = "parameter";
	
	private final static String NAME_ATTRIBUTE = "name";
	private final static String VALUE_ATTRIBUTE = "value";
	
	public Parameter( XmlElement root) {
		super( root);
	}
	
	/**
	 * Wraps the other store's root element itself, so edits through either object change the same
	 * element.
	 */
	public Parameter( SettingsStore sound) {
		super( sound.getRoot());
	}
	
	/**
	 * Builds a fresh element and copies only name and value, so later edits don't reach the
	 * source.
	 */
	public Parameter( Parameter parameter) {
		super( new XmlElement( ELEMENT_NAME));
		
		setName( parameter.getName());
		setValue( parameter.getValue());
	}

	public Parameter( String name, String value) {
		super( new XmlElement( ELEMENT_NAME));
		
		setName( name);
		setValue( value);
	}	
	
	public Parameter() {
		super( new XmlElement( ELEMENT_NAME));
	}	

	public String getName() {
		return getString( NAME_ATTRIBUTE);
	}

	public void setName( String name) {
		setString( NAME_ATTRIBUTE, name);
	}

	public String getValue() {
		return getString( VALUE_ATTRIBUTE);
	}

	public void setValue( String value) {
		setString( VALUE_ATTRIBUTE, value);
	}

	/**
	 * Shows only the name; the value is left out.
	 */
	public String toString() {
		return getName();
	}
}
