/*
 * Abstract tree node for the schema viewer tree that adds a visibility flag and an icon loader on
 * top of DefaultMutableTreeNode. Subclasses supply the label, text, icon and darker icon, and
 * usually build their icons through loadIcon, which caches each image by resource path.
 */
package com.welrozo.schema.viewer;

import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.bounce.image.ImageLoader;

public abstract class BaseNode extends DefaultMutableTreeNode {
	/**
	 * Starts visible; only setVisible changes it.
	 */
	boolean visible = true;
	
	/**
	 * Created on the first loadIcon call, and kept per node instance rather than shared.
	 */
	Hashtable iconCache = null; 
	
	public BaseNode() {
	}

	public abstract String getLabel();
	public abstract ImageIcon getIcon();
	public abstract String getText();
	public abstract ImageIcon getDarkIcon();

	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible( boolean visible) {
		this.visible = visible;
	}
	
	/**
	 * Looks the path up in the cache first. On a miss it loads the image as a resource relative to
	 * the node's class and caches it, so each path is loaded once per node.
	 */
	protected ImageIcon loadIcon( String path) {
		if ( iconCache == null) {
			iconCache = new Hashtable();
		}
		
		ImageIcon icon = (ImageIcon)iconCache.get( path);
		
		if ( icon == null) {
			icon = ImageLoader.get().getImage( getClass().getResource( path));
			
			iconCache.put( path, icon);
		}
		
		return icon;
	}
}
