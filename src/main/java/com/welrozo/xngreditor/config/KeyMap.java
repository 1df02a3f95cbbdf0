package com.welrozo.xngreditor.config;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.KeyStroke;

/**
 * The key maps: for each named map, the key bindings (KeyMap2) of the 
 * editor actions.
 */
public class KeyMap extends SettingsStore {
	public static final String ELEMENT_NAME = "keymaps";
	public static final String DEFAULT_MAP = "Default";

	// the preferences XML keys...
	private static final String KEYMAP_NAME = "keymap-name";
	private static final String MAP = "map";
	private static final String NAME = "name";

	public KeyMap( XmlElement root) {
		super( root);
	}

	/**
	 * Returns the name of the map in use.
	 */
	public String getKeyMapName() {
		return getStringOrDefault( KEYMAP_NAME, DEFAULT_MAP);
	}

	/**
	 * Returns the bindings of the map, the action names mapped to their 
	 * keymap elements. A map not in the settings starts with the default 
	 * bindings.
	 */
	public Hashtable getBindings( String name) {
		SettingsStore map = null;
		Iterator iterator = getSettingsList( MAP).iterator();

		while ( iterator.hasNext() && map == null) {
			SettingsStore store = (SettingsStore)iterator.next();

			if ( name.equals( store.getString( NAME))) {
				map = store;
			}
		}

		if ( map == null) {
			map = createDefaultMap( name);
		}

		Hashtable bindings = new Hashtable();
		iterator = map.getElements( KeyMap2.ELEMENT_NAME).iterator();

		while ( iterator.hasNext()) {
			XmlElement element = (XmlElement)iterator.next();

			bindings.put( new KeyMap2( element).getAction(), element);
		}

		return bindings;
	}

	/**
	 * Returns the KeyStroke2s of a keymap element.
	 */
	public Vector getKeyStrokes( XmlElement element) {
		return new KeyMap2( element).getKeyStrokes();
	}

	/**
	 * The mask holds the modifiers as KeyStroke.getKeyStroke reads them 
	 * ("ctrl shift"), the value the key ("A", "TAB").
	 */
	public KeyStroke toKeyStroke( KeyStroke2 keyStroke) {
		return KeyStroke.getKeyStroke( (keyStroke.getMask() + " " + keyStroke.getValue()).trim());
	}

	private SettingsStore createDefaultMap( String name) {
		SettingsStore map = new SettingsStore( new XmlElement( MAP));
		map.setString( NAME, name);

		addBinding( map, "Editor:  SelectAll", "Select All", "ctrl", "A");
		addBinding( map, "Edit:  Indent", "Indent", "", "TAB");
		addBinding( map, "Edit:  Unindent", "Unindent", "shift", "TAB");
		addBinding( map, "Editor:  Up", "Caret Up", "", "UP");
		addBinding( map, "Editor:  Down", "Caret Down", "", "DOWN");
		addBinding( map, "Editor:  Forward", "Caret Forward", "", "RIGHT");
		addBinding( map, "Editor:  Backward", "Caret Backward", "", "LEFT");
		addBinding( map, "Editor:  PageUp", "Page Up", "", "PAGE_UP");
		addBinding( map, "Editor:  PageDown", "Page Down", "", "PAGE_DOWN");
		addBinding( map, "Editor:  BeginLine", "Begin Line", "", "HOME");
		addBinding( map, "Editor:  EndLine", "End Line", "", "END");
		addBinding( map, "Editor:  Begin", "Begin", "ctrl", "HOME");
		addBinding( map, "Editor:  End", "End", "ctrl", "END");
		addBinding( map, "Editor:  PreviousWord", "Previous Word", "ctrl", "LEFT");
		addBinding( map, "Editor:  NextWord", "Next Word", "ctrl", "RIGHT");
		addBinding( map, "Editor:  DeleteNextChar", "Delete Next Character", "", "DELETE");
		addBinding( map, "Editor:  DeletePrevChar", "Delete Previous Character", "", "BACK_SPACE");
		addBinding( map, "Edit:  GotoStartTag", "Goto Start Tag", "ctrl", "E");
		addBinding( map, "Edit:  GotoEndTag", "Goto End Tag", "ctrl shift", "E");
		addBinding( map, "Edit: GotoNextAttributeValue", "Goto Next Attribute Value", "ctrl", "K");
		addBinding( map, "Edit: GotoPreviousAttributeValue", "Goto Previous Attribute Value", "ctrl shift", "K");

		getRoot().addChildElement( map.getRoot());

		return map;
	}

	private void addBinding( SettingsStore map, String action, String description, String mask, String value) {
		map.getRoot().addChildElement( new KeyMap2( action, description, new KeyStroke2( mask, value)).getRoot());
	}
}
