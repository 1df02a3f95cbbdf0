/*
 * Callback interface for schema tree node selection, clicks and releases, each passing the node
 * involved.
 */
package com.welrozo.schema.viewer;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface SchemaTreeListener extends EventListener {
	public void nodeSelected( BaseNode treeNode);
	public void mouseClicked( MouseEvent e, BaseNode node);
	public void mouseReleased( MouseEvent e, BaseNode node);
}
