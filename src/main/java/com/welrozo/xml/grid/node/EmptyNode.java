/*
 * Grid table node that adds nothing beyond its dom4j node and owning table.
 */
package com.welrozo.xml.grid.node;

import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;

import org.dom4j.Node;

/**
 * An empty grid table node.
 *
 */
public class EmptyNode extends GridTableNode {
	public EmptyNode( Node node, GridTable table) {
		super( node, table);
	}

}
