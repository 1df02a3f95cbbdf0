/*
 * Base grid node that is always text-only; it reports children only when the table controller's
 * undo handler says this node has a simple value.
 */
package com.welrozo.xml.grid.node;

import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;

import org.dom4j.Node;

/**
 * The grid parent node.
 *
 */
public class GridNode extends GridTableNode {
	public GridNode( Node node, GridTable table) {
		super( node, table);

		super.setTextOnly( true);
		super.setHasChildren( getTable().controller.getUndoHandler().hasSimpleValue( this));
	}
}
