package com.welrozo.xml.settings;

import com.welrozo.xml.XmlElement;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

// Access to application settings stored as XML elements
public class SettingsStore {
	/**
	 * All reads and writes go through children of this element; replacing it with setRoot
	 * resets the cache of lists.
	 */
	private XmlElement root = null;
	/**
	 * Maps item name to RecentItems, so each name builds only one list per store.
	 */
	private Hashtable cache = null;
	
	public SettingsStore( XmlElement root) {
		this.root = root;
		this.cache = new Hashtable();
	}
	
	public void setRoot( XmlElement root) {
		this.root = root;
		cache.clear();
	}
	
	public XmlElement getRoot() {
		return root;
	}
	
	/**
	 * Retrieve the XmlElement containing the specified 
	 * information. If it does not exist then it will be 
	 * created.
	 *
	 * @param item		the item to retrieve or create.
	 * 
	 * @return the requested element.
	 */
	public XmlElement getElement( String item) {
		// Reading creates the element when it is missing, so every getter below adds an empty
		// child for an unknown name.
		XmlElement element = root.getElement( item);
		
		if ( element == null) {
			root.addElement( item);
			element = root.getElement( item);
		}
		
		return element;
	}

	/**
	 * Retrieve the list of elements containing 
	 * the specified information. 
	 *
	 * @param item		the item to retrieve.
	 * 
	 * @return the requested list of elements.
	 */
	public RecentItems getList( String item, int size) {
		// The size given on the first call for a name is kept; later calls with another size get
		// the cached list unchanged.
		RecentItems items = (RecentItems)cache.get( item); 
		
		if ( items == null) {
			items = new RecentItems( root, item, size);
			
			cache.put( item, items);
		}
		
		return items;
	}
	
	/**
	 * Retrieves the text from the element with the specified
	 * name.
	 *
	 * @param name		the name ofthe element to retrieve.
	 * 
	 * @return the text in the requested element, <b>null</b> if
	 *		   not found.
	 */
	public String getString( String name) {
		XmlElement element = getElement( name);
	
		return element.getText();
	}	
	
	/**
	 * Retrieves the text from the element with the specified
	 * name.
	 *
	 * @param name		the name ofthe element to retrieve.
	 * 
	 * @return the text in the requested element, the default
	 *		   value if empty or not found.
	 */
	public String getStringOrDefault( String name, String defaultValue) {
		XmlElement element = getElement( name);
	
		String value = element.getText();
		
		// Whitespace-only text counts as empty and yields the default.
		if ( value == null || value.trim().length() == 0) {
			value = defaultValue;;
		}
		
		return value;
	}

	/**
	 * Retrieves the boolean value from the element with the
	 * specified name.
	 *
	 * @param name		the name ofthe element to retrieve.
	 * 
	 * @return the value in the requested element, <b>true</b> 
	 * if "true", otherwise <b>false</b>.
	 */
	public boolean getBoolean( String name) {
		XmlElement element = getElement( name);
	
		// Only the exact, case-sensitive text "true" gives true; anything else, including missing
		// text, gives false.
		return "true".equals( element.getText());
	}	

	/**
	 * Retrieves the boolean value from the element with the
	 * specified name.
	 *
	 * @param name		the name ofthe element to retrieve.
	 * 
	 * @return the value in the requested element, <b>true</b> 
	 * if "true", <b>false</b> if "false", otherwise the default value.
	 */
	public boolean getBooleanOrDefault( String name, boolean defaultValue) {
		XmlElement element = getElement( name);
	
		String value = element.getText();
		
		if ( "true".equals( value)) {
			return true;
		} else if ( "false".equals( value)) { 
			return false;
		} else {
			return defaultValue;
		}
	}	
	
	/**
	 * Retrieves the int value from the element with the
	 * specified name.
	 *
	 * @param name		the name ofthe element to retrieve.
	 * 
	 * @return the value in the requested element, -1 if
	 * an error occurs.
	 */
	public int getInt( String name) {
		XmlElement element = getElement( name);
	
		String text = element.getText();
		
		// -1 is returned both for unparsable text and for a stored -1, so callers cannot tell them
		// apart.
		int number = -1;
		
		if ( text != null) {
			try {
				number = Integer.parseInt( text);
			} catch ( NumberFormatException e) {
				number = -1;
			}
		}
		
		return number;
	}

	/**
	 * Retrieves the int value from the element with the
	 * specified name.
	 *
	 * @param name		the name ofthe element to retrieve.
	 * @param defaultValue default value if not found.
	 * 
	 * @return the value in the requested element, the default
	 * value if an error occurs.
	 */
	public int getIntOrDefault( String name, int defaultValue) {
		int value = getInt( name);
		
		// A stored -1 is treated as missing and gives the default.
		if ( value == -1) {
			value = defaultValue;
		}
		
		return value;
	}
		
	/**
	 * Retrieves the long value from the element with the
	 * specified name.
	 *
	 * @param name		the name ofthe element to retrieve.
	 * 
	 * @return the value in the requested element, -1 if
	 * an error occurs.
	 */
	public long getLong( String name) {
		XmlElement element = getElement( name);
	
		String text = element.getText();
		
		long number = -1;
		
		if ( text != null) {
			try {
				number = Long.parseLong( text);
			} catch ( NumberFormatException e) {
				number = -1;
			}
		}
		
		return number;
	}

	/**
	 * Retrieves the long value from the element with the
	 * specified name.
	 *
	 * @param name		the name of the element to retrieve.
	 * @param defaultValue default value if not found.
	 * 
	 * @return the value in the requested element, the default
	 * value if an error occurs.
	 */
	public long getLongOrDefault( String name, long defaultValue) {
		long value = getLong( name);
		
		// A stored -1 is treated as missing and gives the default.
		if ( value == -1) {
			value = defaultValue;
		}
		
		return value;
	}
		
	
	/**
	 * Retrieves the color value from the element with the
	 * specified name.
	 *
	 * @param name		the name ofthe element to retrieve.
	 * 
	 * @return the color in the requested element, white
	 * when the name is null.
	 */
	public Color getColor( String name) {
		Color color = Color.white;
		
		if ( name != null) {
			try {
				// A missing or unparsable value gives -1, and new Color(-1) is white (0xFFFFFF).
				int number = getInt( name);
			
				// Color(int) uses only the low 24 bits, so the alpha kept by setColor is dropped
				// and the result is opaque. Example: -65536 reads back as opaque red.
				color = new Color( number);
			} catch ( NumberFormatException e) {
				color = Color.white;
			}
		}
		
		return color;
	}
	
	/**
	 * Retrieves the color value from the element with the
	 * specified name.
	 *
	 * @param name		the name ofthe element to retrieve.
	 * 
	 * @return the color in the requested element, the specified default
	 * color when there is none.
	 */
	public Color getColorOrDefault( String name, Color defaultColor) {
		Color color = getColor( name);
		
		// getColor gives white for a missing or unparsable value, so that is tested on the text.
		if ( getInt( name) == -1 && !"-1".equals( getString( name))) {
			color = defaultColor;
		}
		
		return color;
	}
	
	/**
	 * Sets the Color value in the element with the
	 * specified name.
	 *
	 * @param name		the name ofthe element to set.
	 * @param color		the color to store, black if null.
	 */
	public void setColor( String name, Color color) {
		if ( color == null) {
			color = Color.black;
		}
		
		// getRGB includes alpha in the high byte, so opaque red is stored as -65536.
		setInt( name, color.getRGB());
	}
	
	/**
	 * Sets the contents of the element with the specified
	 * name to the value supplied.
	 *
	 * @param name the name of the element to change.
	 * @param value the value to use.
	 */
	public void setString( String name, String value) {
		// A null value is stored as empty text, which getString returns as "" rather than null.
		if ( value == null) {
			value = "";
		}
	
		XmlElement element = getElement( name);	
	
		element.setText( value);
	}
	
	/**
	 * Sets the contents of the element with the specified
	 * name to the value supplied.
	 *
	 * @param name the name of the element to change.
	 * @param value the value to use.
	 */
	public void setBoolean( String name, boolean value) {
		XmlElement element = getElement( name);	
	
		// Writes "true" or "false", matching what getBoolean and getBooleanOrDefault accept.
		element.setText( value + "");
	}

	/**
	 * Sets the contents of the element with the specified
	 * name to the value supplied.
	 *
	 * @param name the name of the element to change.
	 * @param value the value to use.
	 */
	public void setInt( String name, int value) {
		XmlElement element = getElement( name);	
	
		element.setText( value + "");
	}

	/**
	 * Sets the contents of the element with the specified
	 * name to the value supplied.
	 *
	 * @param name the name of the element to change.
	 * @param value the value to use.
	 */
	public void setLong( String name, long value) {
		XmlElement element = getElement( name);	
	
		element.setText( value + "");
	}
	
	/**
	 * Imports the specified SettingsStore to this one.
	 */
	public void importFrom( SettingsStore settings) {
		// Adds the other store's root element as a child of this root.
		root.addChildElement( settings.getRoot());
	}  
	
	/**
	 * Add the specified String as a new element to the list.
	 * 
	 * @param name the name to use for creating the element.
	 * @param entry the text for the element.
	 * 
	 * @see #getElements( String)
	 */
	public void addEntry( String name, String entry) {
		XmlElement element = new XmlElement( name);
		
		element.setText( entry);
		
		root.addChildElement( element);
	}

	/**
	 * Removes all elements found with the name and text
	 * combination.
	 * 
	 * @param name the name of the elements.
	 * @param entry the text of the elements.
	 */ 
	public void removeByValue( String name, String entry) {
		XmlElement[] elements = root.getChildElementsByName( name);
		
		for ( int i = 0; i < elements.length; i++) {
			// entry must not be null. Every matching child is removed, not just the first.
			if ( entry.equals( elements[ i].getText())) {
				root.removeChildElement( elements[ i]);
			}
		}
	}
	
	/**
	 * Returns a vector of XmlElement objects containing 
	 * only elements with the specified name.
	 * 
	 * @param name the name to look for
	 * 
	 * @return the vector of XmlElement instances.
	 */
	public Vector getElements( String name) {
		Vector elements = new Vector();
		
		XmlElement[] root = this.root.getChildElementsByName( name);
		
		for ( int i = 0; i < root.length; i++) {
			elements.addElement( root[ i]);
		}
		
		return elements;
	}
	
	/**
	 * Removes the SettingsStore from the root.
	 *
	 * @param settings the SettingsStore to remove.
	 */ 
	public void removeSettings( SettingsStore settings) {
		root.removeChildElement( settings.getRoot());
	}


	/** 
	 * Returns a vector of SettingsStore objects of the specified name.
	 *
	 * @param name the name of XmlElement.
	 * 
	 * @return the vector of SettingsStore.
	 */ 
	public Vector getSettingsList( String name) {
		Vector settings = new Vector();
		
		Iterator iterator = root.elements( name).iterator();
		XmlElement element = null;
		
		while ( iterator.hasNext()) {
			element = (( XmlElement)iterator.next());
			
			// Each returned store wraps a child of this root, so writes through it change this
			// tree. Each store has its own empty cache.
			settings.addElement( new SettingsStore( element));
		}
		
		return settings;
	}

	public void flush() {
	}
	
	/**
	 * Unlike getString, this does not create a missing element and returns null instead.
	 */
	public String findText( String name) {
		XmlElement element = root.getElement( name);
		
		return ( element == null)?null:element.getText();
	}
}
