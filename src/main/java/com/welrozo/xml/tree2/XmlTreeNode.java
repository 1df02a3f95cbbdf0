/*
 * Base tree node for the XML designer. It adds a label, normal and selected icons, a display name,
 * content, a tooltip and an error flag to DefaultMutableTreeNode, plus a visible flag that starts
 * true.
 */
package com.welrozo.xml.tree2;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class XmlTreeNode extends DefaultMutableTreeNode {
	boolean visible = true;

	public abstract String getLabel();
	public abstract ImageIcon getIcon();
	
	public abstract String getDisplayName();
	public abstract ImageIcon getSelectedIcon();
	public abstract Object getContent();
	public abstract void setContent( Object content);
	public abstract String getTooltip();
	
	public abstract void setDisplayName( String name);
	
	public abstract boolean hasErrors();
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible( boolean visible) {
		this.visible = visible;
	}
}
