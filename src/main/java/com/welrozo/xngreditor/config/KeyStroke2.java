/*
 * Represents one key stroke as mask and value text inside a "keystroke" XML element. Building from
 * an existing element copies just those two children into a new element and tolerates either one
 * being absent. matches compares both fields without regard to case.
 */
package com.welrozo.xngreditor.config;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;

public class KeyStroke2 extends SettingsStore {
	public static final String ELEMENT_NAME = "keystroke";
	
	// the preferences XML keys...
	private static final String MASK = "mask";
	private static final String VALUE = "value";

	public KeyStroke2( String mask, String value) {
		super( new XmlElement( ELEMENT_NAME));
		
		setMask( mask);
		setValue( value);
	}
	
	public KeyStroke2( XmlElement root) {
		super( new XmlElement( ELEMENT_NAME));
		
		XmlElement mask = (XmlElement)root.element( MASK);
		// Stays null when the child is missing, and setMask then writes nothing for the mask key.
		String maskString = null;
		
		if ( mask!=null) {
			maskString = mask.getText();
		}

		setMask( maskString);

		XmlElement value = (XmlElement)root.element( VALUE);
		String valueString = null;
		
		if ( value!=null) {
			valueString = value.getText();
		}

		setValue( valueString);
	}
	
	private void setMask( String mask) {
		// The null check lets the copying constructor skip absent children.
		if ( mask!=null) {
			setString( MASK, mask);
		}
	}

	private void setValue( String value) {
		if ( value!=null) {
			setString( VALUE, value);
		}
	}

	public String getMask() {
		return getString( MASK);
	}

	public String getValue() {
		return getString( VALUE);
	}

	/**
	 * Checks whether the masks and the values are the same, ignoring case.
	 */
	public boolean matches( KeyStroke2 keyStroke) {
		// Both fields must match, so for example "ctrl"/"S" matches "CTRL"/"s", but "ctrl"/"S"
		// does not match "shift"/"S".
		if ( getMask().equalsIgnoreCase( keyStroke.getMask())
			&& getValue().equalsIgnoreCase( keyStroke.getValue())) {
			return true;
		}
		
		return false;
	}	
}
