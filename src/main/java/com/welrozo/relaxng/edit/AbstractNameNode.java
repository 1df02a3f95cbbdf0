package com.welrozo.relaxng.edit;

import java.util.Vector;

/**
 * A name of a RELAX NG grammar with the names allowed as its children and its attributes.
 */
public abstract class AbstractNameNode {
	protected boolean baseMarked = false;

	private Vector children = new Vector();
	private Vector references = new Vector();

	public Vector getChildren() {
		return children;
	}

	/**
	 * A null list leaves the node without children.
	 */
	public void setChildren( Vector children) {
		this.children = children != null ? children : new Vector();
	}

	public Vector getReferences() {
		return references;
	}

	public void setReferences( Vector references) {
		this.references = references != null ? references : new Vector();
	}
}
