/*
 * Shows one attribute definition as a schema viewer row, with its local name as the label, its
 * prefixed name and use as the text, and an icon loaded from a class-path resource.
 */
package com.welrozo.schema.viewer;

import com.welrozo.schema.AttributeDefinition;

import javax.swing.ImageIcon;

import org.bounce.image.ImageUtilities;

/**
 * The row of an attribute declaration.
 */
public class AttributeNode extends BaseNode {
	private static final String ICON = "/com/welrozo/schema/viewer/icons/AttributeIcon.gif";

	private AttributeDefinition attribute = null;

	public AttributeNode( AttributeDefinition attribute) {
		super();

		this.attribute = attribute;
	}

	public AttributeDefinition getAttribute() {
		return attribute;
	}

	public String getLabel() {
		return attribute.getLocalName();
	}

	public String getText() {
		return attribute.getPrefixedName()+" ("+attribute.getUseName()+")";
	}

	public ImageIcon getDarkIcon() {
		ImageIcon icon = getIcon();

		// Only a non-null icon is darkened, so a null from getIcon is returned unchanged.
		if ( icon != null) {
			icon = ImageUtilities.createDarkerImage( icon);
		}

		return icon;
	}

	public ImageIcon getIcon() {
		return loadIcon( ICON);
	}
}
