package com.welrozo.xngreditor.breakpoints;

import com.welrozo.xml.XmlElement;

/**
 * A breakpoint kept in a scenario for the output side of the transformation.
 */
public class OutputBreakpoint extends EditorBreakpoint {

	public OutputBreakpoint( XmlElement root) {
		super( root);
	}

	public OutputBreakpoint( String url, int line, boolean enabled) {
		super( url, line, enabled);
	}
}
