package com.welrozo.xml.grid.node;

import com.welrozo.xml.grid.editor.GridTable;

import org.dom4j.Node;

/**
 * A simple grid table node with a name.
 *
 */
public class NamedNode extends GridNode {
	public NamedNode( Node node, GridTable table, String name) {
		// The name argument is not stored, so a NamedNode keeps no name of its own.
		super( node, table);
	}
}
