/*
 * Binds an action name and an optional description to one or more key strokes, kept in a "keymap"
 * XML element whose key-stroke elements are its children. Two constructors take the values
 * directly, with one or two strokes. The third copies action, description and every key stroke out
 * of an existing element into a fresh one. getKeyStrokeElements returns the raw child elements,
 * while getKeyStrokes wraps each one in a new KeyStroke2.
 */
package com.welrozo.xngreditor.config;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;

import java.util.Iterator;
import java.util.Vector;

public class KeyMap2 extends SettingsStore {
	public static final String ELEMENT_NAME = "keymap";
	
	// the preferences XML keys...
	private static final String ACTION = "action";
	private static final String DESCRIPTION = "description";

	public KeyMap2( String action, String description, KeyStroke2 keyStroke) {
		super( new XmlElement( ELEMENT_NAME));
		
		setAction( action);
		setDescription( description);
		
		// The stroke's root element becomes a child of this map's root, and getKeyStrokes later
		// reads it back from there.
		getRoot().addChildElement( keyStroke.getRoot());
	}	

	public KeyMap2( String action, String description, KeyStroke2 keyStroke1, KeyStroke2 keyStroke2) {
		super( new XmlElement( ELEMENT_NAME));
		
		setAction( action);
		setDescription( description);
		
		// Children are added in argument order, so both getters list keyStroke1 before keyStroke2.
		getRoot().addChildElement( keyStroke1.getRoot());
		getRoot().addChildElement( keyStroke2.getRoot());
	}
	
	/**
	 * Builds a new element instead of wrapping root, so only the action, description and
	 * key-stroke children are carried over. The text of the action and description children is
	 * read without a null check, so root must contain both.
	 */
	public KeyMap2( XmlElement root) {
		super( new XmlElement( ELEMENT_NAME));
		
		XmlElement action = (XmlElement)root.element( ACTION);
		setAction( action.getText());
		
		XmlElement description = (XmlElement)root.element( DESCRIPTION);
		setDescription( description.getText());
		
		Iterator iterator = root.elementIterator( KeyStroke2.ELEMENT_NAME);
		
		while ( iterator.hasNext()) {
			XmlElement keyStrokeElement = (XmlElement)iterator.next();
			
			// Each stroke passes through KeyStroke2's copying constructor, which keeps only its
			// mask and value.
			KeyStroke2 keyStroke = new KeyStroke2( keyStrokeElement);
			
			getRoot().addChildElement( keyStroke.getRoot());
		}
	}
	
	private void setAction( String action) {
		setString( ACTION, action);
	}

	public String getAction() {
		return getString( ACTION);
	}

	private void setDescription( String description) {
		// A null description is skipped, so no description key is written.
		if ( description!=null) {
			setString( DESCRIPTION, description);
		}
	}

	public String getDescription() {
		return getString( DESCRIPTION);
	}

	public Vector getKeyStrokeElements() {
		Vector keyStrokes = new Vector();
		
		Iterator iterator = getRoot().elementIterator( KeyStroke2.ELEMENT_NAME);
		
		while ( iterator.hasNext()) {
			XmlElement keyStroke = (XmlElement)iterator.next();
			
			keyStrokes.add( keyStroke);
		}

		return keyStrokes;
	}
	
	public Vector getKeyStrokes() {
		Vector keyStrokes = new Vector();
		
		Iterator iterator = getRoot().elementIterator( KeyStroke2.ELEMENT_NAME);
		
		while ( iterator.hasNext()) {
			XmlElement keyStrokeElement = (XmlElement)iterator.next();
			
			KeyStroke2 keyStroke = new KeyStroke2( keyStrokeElement);
			
			keyStrokes.add( keyStroke);
		}

		return keyStrokes;
	}
}
