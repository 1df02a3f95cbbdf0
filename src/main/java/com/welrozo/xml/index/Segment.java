package com.welrozo.xml.index;

import java.util.Vector;

/**
 * One display line of an index node: a row of styled text runs.
 */
public class Segment {
	private Vector styles = new Vector();
	
	public void add( TextStyle style) {
		styles.add( style);
	}
	
	public TextStyle[] getStyles() {
		return (TextStyle[])styles.toArray( new TextStyle[ styles.size()]);
	}
}
