/*
 * Reports one change to an XmlDocument tree. The document is the EventObject source, which getTree
 * casts back. The event also carries the affected element and one of the eight type codes declared
 * here.
 */
package com.welrozo.xml;

import java.util.EventObject;

public class TreeEvent extends EventObject {
	public static final int ADDED = 0;
	public static final int REMOVED = 1;
	public static final int CHANGED = 2;
	public static final int MOVED = 3;
	public static final int SELECTED = 4;
	public static final int EXPANDED = 5;
	public static final int COLLAPSED = 6;
	public static final int RENAMED = 7;
	
	private XmlElement node = null;
	/**
	 * Starts as CHANGED, but the only constructor always overwrites it with the caller's code.
	 */
	private int eventType = CHANGED; 
	
	public TreeEvent( XmlDocument tree, XmlElement node, int eventType) {
		super( tree);
		
		this.node = node;
		this.eventType = eventType;
	}

	public XmlDocument getTree() {
		return (XmlDocument)super.getSource();
	}
	

	public int getEventType() {
		return eventType;
	}

	public XmlElement getNode() {
		return node;
	}
}
