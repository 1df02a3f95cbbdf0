package com.welrozo.debugger.stack;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the trace trees; it holds one trace item.
 */
public class ElementNode extends DefaultMutableTreeNode {

	public ElementNode( Object item) {
		super( item);
	}

	public Object getItem() {
		return getUserObject();
	}
}
