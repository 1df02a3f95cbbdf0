package com.welrozo.xngreditor.breakpoints;

import com.welrozo.xml.XmlElement;

/**
 * A breakpoint kept in a scenario for the input side of the transformation.
 */
public class InputBreakpoint extends EditorBreakpoint {

	public InputBreakpoint( XmlElement root) {
		super( root);
	}

	public InputBreakpoint( String url, int line, boolean enabled) {
		super( url, line, enabled);
	}
}
