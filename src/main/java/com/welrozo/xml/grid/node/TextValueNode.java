/*
 * Grid node holding a text string that getText2 returns and setText replaces; the two-argument
 * constructor leaves it null, and the field is also public.
 */
package com.welrozo.xml.grid.node;

import com.welrozo.xml.grid.editor.GridTable;

import org.dom4j.Node;

/**
 * A simple text value node.
 *
 */
public class TextValueNode extends GridNode {
	public String text = null;

	public TextValueNode( Node node, GridTable table) {
		super( node, table);
	}

	public TextValueNode( Node node, GridTable table, String text) {
		super( node, table);
		this.text = text;
	}

	public String getText2() {
		return text;
	}

	public void setText( String text) {
		this.text = text;
	}
}
