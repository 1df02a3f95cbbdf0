package com.welrozo.xngreditor.filetree;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node with a label, a location and icons, ordered by its label.
 */
public abstract class TreeItem extends DefaultMutableTreeNode implements Comparable {

	public abstract String getLabel();

	public abstract Icon getSmallIcon();

	public abstract String getLocation();
   
	public abstract Icon getLargeIcon();
   
	public abstract Icon getSmallOpenIcon();

	public abstract Icon getLargeOpenIcon();
   
	/**
	 * Orders items by label, ignoring case, so "b.xml" sorts after "A.xml". Throws
	 * ClassCastException when obj is not a TreeItem.
	 */
	public int compareTo( Object obj) {
		return this.getLabel().compareToIgnoreCase( ((TreeItem)obj).getLabel());
	}
}
