package com.welrozo.xml.grid.node;

import com.welrozo.xml.grid.editor.GridTable;

import org.dom4j.Node;

/**
 * This is a generic grid element record.
 *
 */
public class ElementNode extends GridNode {
	/**
	 * Adds nothing to GridNode. The text-only flag and the child check both come from GridNode's
	 * constructor.
	 */
	public ElementNode( Node node, GridTable table) {
		super( node, table);
	}
}
