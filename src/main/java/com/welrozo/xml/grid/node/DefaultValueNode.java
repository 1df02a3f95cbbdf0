/*
 * Grid node carrying an optional default value string beside its dom4j node; the two-argument
 * constructor leaves that value null.
 */
package com.welrozo.xml.grid.node;

import com.welrozo.xml.grid.editor.GridTable;

import org.dom4j.Node;

/**
 * A default value node.
 *
 */
public class DefaultValueNode extends GridNode {
	private String defaultValue;

	public DefaultValueNode( Node node, GridTable table) {
		super( node, table);
	}

	public DefaultValueNode( Node node, GridTable table, String  defaultValue) {
		super( node, table);

		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
}
