package com.welrozo.xml.settings;

import com.welrozo.xml.XmlElement;

import java.util.Iterator;
import java.util.Vector;

/**
 * Wraps up a set of item names and provides recent functionality
 * so that most recent items appear at the front of the list.
 * 
 */
public class RecentItems {
	private static final boolean DEBUG = false; 

	private XmlElement element = null;
	private String elementName = null;
	
	private int maxSize = -1;
	private Vector items = null;
	
	/**
	 * Constructor for the RecentItems object
	 *
	 * @param element the parent element of the items.
	 * @param elementName the name of the item elements.
	 * @param maxSize the maximum number of items, -1 for no limit.
	 */
	public RecentItems( XmlElement element, String elementName, int maxSize) {
		this.element = element;
		this.elementName = elementName;
		this.maxSize = maxSize;
		
		this.items = new Vector();

		// Only items up to maxSize are read, counting duplicates and empty entries. Example:
		// maxSize 3 and stored a, a, b, c gives a, b.
		Iterator iterator = this.element.elements( elementName).iterator();
		XmlElement recent = null;
		
		int count = 0;
	
		while ( iterator.hasNext()) {
			recent = ( XmlElement)iterator.next();
			
			if ( count < maxSize || maxSize == -1) {
				addIfAbsent( recent.getText());
			}
						
			count++;
		}
	}
	
	/**
	 * Return a vector of the current recent items. 
	 */
	public Vector getItems() {
		// Returns a copy, so callers cannot change the list.
		return new Vector( items);
	}
	
	/**
	 * Adds the item to the list if it is not already present.
	 */
	private void addIfAbsent( String item) {
		// Null and empty items are never added.
		if ( item != null && item.length() > 0) {
			int index = -1;
			
			for ( int i = 0; i < items.size() && index == -1; i++) {
				if ( ( ( String)items.elementAt( i)).equals( item)) {
					index = i;
				}
			}
			
			if ( index == -1) {
				items.addElement( item);
			}
		}
	}
	
	/** 
	 * Adds a new item at the top of the list, or
	 * moves it if it is already present.
	 */
	public void push( String item) {
		if ( item != null && item.length() > 0) {
			int index = -1;
			
			for ( int i = 0; i < items.size() && index == -1; i++) {
				if ( ( ( String)items.elementAt( i)).equals( item)) {
					index = i;
					
					break;
				}
			}
			
			if ( index != -1) {
				items.removeElementAt( index);
			}
			
			// The most recent item is always at index 0.
			items.insertElementAt( item, 0);
	
			// A push adds at most one item, so removing one trims the list back to maxSize. With
			// maxSize 0 the list stays empty.
			if ( maxSize != -1 && items.size() > maxSize) {
				items.removeElementAt( maxSize);
			}
		}
	}
	
	/**
	 * Removes the item from the list.
	 */
	public void remove( String item) {
		if ( item != null && item.length() > 0) {
			int index = -1;
			
			for ( int i = 0; i < items.size(); i++) {
				if ( ( ( String)items.elementAt( i)).equals( item)) {
					index = i;
					
					break;
				}
			}
			
			if ( index != -1) {
				items.removeElementAt( index);
			}
		}
	}

	/**
	 * Writes the current items back to the settings element.
	 */
	public void save() {
		Iterator iterator = element.elements( elementName).iterator();
		XmlElement folder = null;
		
		while ( iterator.hasNext()) {
			folder = ( XmlElement)iterator.next();
			
			element.removeChildElement( folder);
		}
		
		for ( int i = 0; i < items.size(); i++) {
			folder = element.addElement( elementName);
			folder.setText( ( String)items.elementAt( i));
		}
	}
}
