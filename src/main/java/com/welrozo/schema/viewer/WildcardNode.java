package com.welrozo.schema.viewer;

import com.welrozo.schema.WildcardParticle;

import javax.swing.ImageIcon;

import org.bounce.image.ImageUtilities;

/**
 * The row of an any-element wildcard.
 */
public class WildcardNode extends BaseNode {
	private static final String ICON = "/com/welrozo/schema/viewer/icons/AnyElementIcon.gif";

	private WildcardParticle particle = null;

	public WildcardNode( WildcardParticle particle) {
		super();

		this.particle = particle;
	}

	public WildcardParticle getParticle() {
		return particle;
	}

	public String getLabel() {
		return "[any]";
	}

	public String getText() {
		return particle.toString();
	}

	public ImageIcon getDarkIcon() {
		ImageIcon icon = getIcon();

		if ( icon != null) {
			icon = ImageUtilities.createDarkerImage( icon);
		}

		return icon;
	}

	public ImageIcon getIcon() {
		return loadIcon( ICON);
	}
}
