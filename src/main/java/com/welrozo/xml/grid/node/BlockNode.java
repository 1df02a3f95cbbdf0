/*
 * Grid table node over a dom4j node and its table, marked expanded as soon as it is created.
 */
package com.welrozo.xml.grid.node;

import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;

import org.dom4j.Node;

/**
 * A block node.
 *
 */
public class BlockNode extends GridTableNode {
	public BlockNode( Node node, GridTable table) {
		super( node, table);
		super.setExpanded( true);
	}
}
