/*
 * Pairs an optional schema attribute definition with an optional XML attribute as one tree node,
 * taking its label and value from whichever is present. The required flag comes from the
 * definition's use name, and getIcon picks one of the five shared icons from which halves are
 * present and that flag. getContent and setContent save and restore only the attribute reference
 * through a Memento, then ask the parent provider to update.
 */
package com.welrozo.xml.grid.node;

import com.welrozo.schema.AttributeDefinition;
import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.tree2.XmlTreeNode;

import javax.swing.ImageIcon;

import org.bounce.image.ImageLoader;
import org.bounce.image.ImageUtilities;

/**
 * A grid attribute node.
 *
 */
public class AttributeNode extends XmlTreeNode {
	private static final ImageIcon	attributeIcon			= ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/AttributeIcon.gif");
	private static final ImageIcon	requiredAttributeIcon	= ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/RequiredAttributeIcon.gif");
	private static final ImageIcon	foreignAttributeIcon	= ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/ForeignAttributeIcon.gif");

	private static final ImageIcon	virtualAttributeIcon	= ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/VirtualAttributeIcon.gif");
	private static final ImageIcon	virtualRequiredAttributeIcon	= ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/VirtualRequiredAttributeIcon.gif");

	private AttributeDefinition	node = null;
	private XmlAttribute		attribute = null;
	private AttributeProvider	parent = null;
	
	/**
	 * True only when the definition's use name is exactly "required"; it is recomputed whenever a
	 * non-null definition is given.
	 */
	private boolean required = false;

	public AttributeNode( AttributeProvider parent, AttributeDefinition node) {
		this( parent, node, null);
	}

	public AttributeNode( AttributeProvider parent, AttributeDefinition node, XmlAttribute attribute) {
		this.node = node;
		this.parent = parent;
		this.attribute = attribute;

		if ( node != null) {
			required = "required".equals( node.getUseName());
		}
	}

	public boolean isRequired() {
		return required;
	}

	public boolean hasNoNode() {
		return node == null;
	}

	public AttributeDefinition getNode() {
		return node;
	}

	public void setNode( AttributeDefinition node) {
		this.node = node;

		// A null definition leaves the previous required flag in place.
		if ( node != null) {
			required = "required".equals( node.getUseName());
		}
	}

	public void setAttribute( XmlAttribute attribute) {
		this.attribute = attribute;
	}

	public XmlAttribute getAttribute() {
		return attribute;
	}
	
	public boolean hasErrors() {
		return attribute == null;
	}
	
	public String getLabel() {
		if ( node != null) {
			return node.getLocalName();
		} else if ( attribute != null) {
			return attribute.getName();
		}
		
		return null;
	}
	
	public String getTooltip() {
		String value = null;
		
		if ( attribute != null) {
			value = attribute.getValue();
		}

		return value;
	}

	public void setDisplayName( String displayName) {
		if ( attribute != null) {
			attribute.setValue( displayName);
		}
	}

	public void checkNodeAdded() {
		if ( ( !hasNoNode()) && hasErrors()) {
			System.err.println( "GridAttributeNode - missing addNode");
		} 
	}
	
	public void checkNodeRemoved() {
		if ( !hasErrors()) {
			System.err.println( "GridAttributeNode - missing removeNode");
		}
	}
	
	/**
	 * Builds label="value", with an empty value when there is no attribute: definition "id" with
	 * value "42" gives id="42", and without an attribute gives id="".
	 */
	public String getDisplayName() {
		String value = "";

		if ( attribute != null) {
			value = attribute.getValue();
		}

		return getLabel() + "=\"" + value + "\"";
	}

	public ImageIcon getSelectedIcon() {
		ImageIcon icon = getIcon();

		if ( icon != null) {
			icon =  ImageUtilities.createDarkerImage( icon);
		}

		return icon;
	}

	/**
	 * The attribute's absence is tested first, so a node with a definition but no attribute shows
	 * a virtual icon, while an attribute without a definition shows the foreign icon.
	 */
	public ImageIcon getIcon() {
		if ( hasErrors()) {
			if ( isRequired()) {
				return virtualRequiredAttributeIcon;
			} else {
				return virtualAttributeIcon;
			}
		} else if ( hasNoNode()) {
			return foreignAttributeIcon;
		} else if ( isRequired()) {
			return requiredAttributeIcon;
		} else {
			return attributeIcon;
		}
	}
	
	public AttributeProvider getParent() {
		return parent;
	}

	public Object getContent() {
		return new Memento( this);
	}
	
	/**
	 * Content must be a Memento from getContent, or the cast throws; the parent is then updated,
	 * so it must be non-null.
	 */
	public void setContent( Object content) {
		this.attribute = ( (Memento)content).attribute;

		this.parent.update();
	}

	public String toString() {
		return getLabel();
	}
	
	/**
	 * Snapshot holding only the attribute reference, not the definition or the required flag.
	 */
	private class Memento {
		public XmlAttribute attribute = null;

		public Memento( AttributeNode node) {
			this.attribute = node.attribute;
		}
	}
}
