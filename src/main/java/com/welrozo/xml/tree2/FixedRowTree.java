/*
 * QTree whose row height always stays 0, so Swing sizes each row from its renderer.
 */
package com.welrozo.xml.tree2;

import org.bounce.QTree;

public class FixedRowTree extends QTree {
	public FixedRowTree() {
		super();
		
		setRowHeight( 0);
	}
	
	public void setRowHeight( int rowHeight) {
		super.setRowHeight( 0);
	}
}
