package com.welrozo.debugger.stack;

import com.welrozo.xngreditor.breakpoints.EditorProperties;

/**
 * The stack depth a scenario asks for.
 */
public class StackTypes {

	/**
	 * The depth stored with the scenario, -1 when none is set.
	 */
	public static int getDepth( EditorProperties editor) {
		return editor.getDepth();
	}
}
