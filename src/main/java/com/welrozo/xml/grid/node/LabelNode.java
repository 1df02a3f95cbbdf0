/*
 * Grid node carrying a label string, set at construction or through setLabel and also readable
 * from the public field; the two-argument constructor leaves it null.
 */
package com.welrozo.xml.grid.node;

import com.welrozo.xml.grid.editor.GridTable;

import org.dom4j.Node;

/**
 * A simple text label node.
 *
 */
public class LabelNode extends GridNode {
	public String label = null;

	public LabelNode( Node node, GridTable table) {
		super( node, table);
	}

	public LabelNode( Node node, GridTable table, String label) {
		super( node, table);

		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel( String label) {
		this.label = label;
	}
}
