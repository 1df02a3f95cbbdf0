package com.welrozo.xml.viewer;

import java.util.Vector;

//-------------------------------------------------------------------------------------
/**
 * One display line of a tree node: a row of styled text runs.
 */
public class Segment2 {
	private Vector styles = new Vector();
	
	public void add( NodeStyle style) {
		styles.add( style);
	}
	
	public NodeStyle[] getStyles() {
		return (NodeStyle[])styles.toArray( new NodeStyle[ styles.size()]);
	}
}
