package com.welrozo.schema.viewer;

import com.welrozo.schema.AttributeDefinition;
import com.welrozo.schema.ModelGroup2;
import com.welrozo.schema.SchemaElement;
import com.welrozo.schema.WildcardComponent;

import java.util.Vector;

import javax.swing.ImageIcon;

import org.bounce.image.ImageUtilities;

/**
 * The row of an element: its attributes, any-attribute and model groups are its children. The
 * content of a recursive element is not shown again.
 */
public class ParticleNode extends SchemaNode {
	private static final String ICON = "/com/welrozo/schema/viewer/icons/ElementIcon.gif";

	private SchemaElement element = null;

	public ParticleNode( SchemaNode parent, SchemaElement element) {
		super( parent, element);

		this.element = element;

		if ( !element.isRecursive()) {
			addChildNodes();
		}
	}

	public SchemaElement getElement() {
		return element;
	}

	public String getLabel() {
		return element.getLocalName();
	}

	public String getText() {
		return element.getTypeName()+" "+element.toString();
	}

	public ImageIcon getIcon() {
		return loadIcon( ICON);
	}

	public ImageIcon getDarkIcon() {
		ImageIcon icon = getIcon();

		if ( icon != null) {
			icon = ImageUtilities.createDarkerImage( icon);
		}

		return icon;
	}

	public String toString() {
		return getLabel();
	}

	private void addChildNodes() {
		Vector attributes = element.getReferences();

		for ( int i = 0; i < attributes.size(); i++) {
			add( new AttributeNode( ( AttributeDefinition)attributes.elementAt( i)));
		}

		WildcardComponent anyAttribute = element.getAnyAttribute();

		if ( anyAttribute != null) {
			add( new AnyAttributeNode( anyAttribute));
		}

		Vector groups = element.getModelGroups();

		for ( int i = 0; i < groups.size(); i++) {
			add( new GroupNode( this, ( ModelGroup2)groups.elementAt( i)));
		}
	}
}
