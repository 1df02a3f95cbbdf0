package com.welrozo.xml.grid.node;

import com.welrozo.xml.grid.editor.GridTable;

import org.dom4j.Node;

/**
 * A label value node.
 *
 */
public class LabelValueNode extends GridNode {
	/**
	 * The value stays null unless it is given here or through setLabelValue.
	 */
	private String value = null;

	public LabelValueNode( Node node, GridTable table) {
		super( node, table);
	}

	public LabelValueNode( Node node, GridTable table, String  value) {
		super( node, table);

		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setLabelValue( String  value) {
		this.value = value;
	}

	/**
	 * Intentionally does nothing for label-value nodes.
	 */
	public void update() {}
}
