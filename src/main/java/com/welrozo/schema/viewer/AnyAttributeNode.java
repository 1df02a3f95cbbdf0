/*
 * Tree node for an attribute wildcard. It keeps the WildcardComponent it was built from and shows
 * the fixed text "[any]" as both its label and its tooltip text. Its icon is loaded from a
 * classpath resource through the inherited loadIcon, and a darkened copy is offered for selected
 * rows.
 */
package com.welrozo.schema.viewer;

import com.welrozo.schema.WildcardComponent;

import javax.swing.ImageIcon;

import org.bounce.image.ImageUtilities;

public class AnyAttributeNode extends BaseNode {
	private static final String iconPath = "/com/welrozo/schema/viewer/icons/AnyAttributeIcon.gif";
	
	private WildcardComponent component = null;
	
	public AnyAttributeNode( WildcardComponent component) {
		super();
	
		this.component = component;
	}
	
	public WildcardComponent getComponent() {
		return component;
	}
	
	public String getLabel() {
		return "[any]";
	}
	
	public String getText() {
		return getLabel();
	}

	public ImageIcon getDarkIcon() {
		ImageIcon icon = getIcon();
		
		// When getIcon returns null, darkening is skipped and null is passed back to the renderer.
		if ( icon != null) {
			icon = ImageUtilities.createDarkerImage( icon); 
		}
		
		return icon;
	}

	public ImageIcon getIcon()  {
		return loadIcon( iconPath);
	}
}
