/*
 * Represents one attribute of an element as a tree node by pairing an optional schema declaration
 * with an optional document attribute. A node with a declaration but no attribute is a placeholder
 * (hasErrors is true), and createAttribute asks the parent ElementNode to make it real. A node
 * with an attribute but no declaration counts as foreign. The parent does the document changes:
 * its addAttribute and removeAttribute set or clear this node's attribute, and getIcon and
 * getDisplayName read the resulting state. getContent and setContent capture and restore the
 * attribute reference and its value.
 */
package com.welrozo.xml.tree2;

import com.welrozo.schema.AttributeDefinition;
import com.welrozo.xml.XmlAttribute;

import javax.swing.ImageIcon;

import org.bounce.image.ImageLoader;
import org.bounce.image.ImageUtilities;

/**
 * This is the default tree node which is 
 * used to represent an attribute node.
 *
 */
public class AttributeNode extends XmlTreeNode {
	private static final ImageIcon attributeIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/AttributeIcon.gif");

	private static final ImageIcon requiredAttributeIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/RequiredAttributeIcon.gif");
	
	private static final ImageIcon foreignAttributeIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/ForeignAttributeIcon.gif");
	
	private static final ImageIcon virtualAttributeIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/VirtualAttributeIcon.gif");
	
	private static final ImageIcon virtualRequiredAttributeIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/VirtualRequiredAttributeIcon.gif");

	private AttributeDefinition attributeDecl = null;
	private XmlAttribute attribute = null;
	private ElementNode parent = null;
	/**
	 * Derived from the declaration's use name and false for foreign nodes; setAttributeDecl with
	 * null leaves the earlier value in place.
	 */
	private boolean required = false;
		
	public AttributeNode( ElementNode parent, AttributeDefinition attributeDecl) {
		this( parent, attributeDecl, null);
	}
	
	public AttributeNode( ElementNode parent, AttributeDefinition attributeDecl, XmlAttribute attribute) {
		this.attributeDecl = attributeDecl;
		this.parent = parent;
		this.attribute = attribute;
		
		if ( attributeDecl != null) {
			// Only the exact use "required" sets the flag; "optional" or a null use name leave it
			// false, because equals is called on the literal.
			this.required = "required".equals( attributeDecl.getUseName());
		}
	}
	
	public boolean isRequired() {
		return required;
	}

	public boolean isForeign() {
		return attributeDecl == null;
	}

	public AttributeDefinition getAttributeDecl() {
		return attributeDecl;
	}

	public void setAttributeDecl( AttributeDefinition attributeDecl) {
		this.attributeDecl = attributeDecl;

		if ( attributeDecl != null) {
			this.required = "required".equals( attributeDecl.getUseName());
		}
	}

	public void setAttribute( XmlAttribute attribute) {
		this.attribute = attribute;
	}
	
	public XmlAttribute getAttribute() {
		return attribute;
	}
	
	/**
	 * "Errors" here only means the attribute is absent from the document, so a declared but unused
	 * attribute reports true and gets a virtual icon.
	 */
	public boolean hasErrors() {
		return attribute == null;
	}
	
	/**
	 * The declaration's local name wins over the attribute's name, so a matched node shows the
	 * schema name; the label is null only when both are absent.
	 */
	public String getLabel() {
		if ( attributeDecl != null) {
			return attributeDecl.getLocalName();
		} else if ( attribute != null) {
			return attribute.getName();
		} else {
			return null;
		}
	}
	
	public String getTooltip() {
		String tip = null;
		
		if ( attribute != null) {
			tip = attribute.getValue();
		}
		
		return tip;
	}
			
				
	/**
	 * Writes the attribute value, not its name, and does nothing on a placeholder, so an edit to a
	 * virtual attribute is dropped until createAttribute has run.
	 */
	public void setDisplayName( String name) {
		if ( attribute != null) {
			attribute.setValue( name);
		}
	}
		
	
	public void createAttribute() {
		// Only declared attributes not yet in the document are added, because the parent builds
		// the new attribute from the declaration and would otherwise add it a second time.
		if ( !isForeign() && hasErrors()) {
			parent.addAttribute( this);
		}
	}
		
	
	public void remove() {
		// Placeholders are skipped because there is no document attribute for the parent to
		// remove.
		if ( !hasErrors()) {
			parent.removeAttribute( this);
		}
	}
		
	
	public String getDisplayName() {
		String name = "";
		
		if ( this.attribute != null) {
			name = attribute.getValue();
		}
		
		// For example, a declaration "id" with value "a1" gives id="a1", and a placeholder for it
		// gives id="".
		return getLabel()+"=\""+name+"\"";
	}
	
	public ImageIcon getSelectedIcon() {
		ImageIcon icon = getIcon();
		
		if ( icon != null) {
			icon = ImageUtilities.createDarkerImage( icon);
		}
		
		return icon;
	}
	
	/**
	 * Absence is tested before foreignness, so a missing attribute always gets a virtual icon, in
	 * its required form when the use is "required".
	 */
	public ImageIcon getIcon() {
		if ( hasErrors()) {
			if ( isRequired()) {
				return virtualRequiredAttributeIcon;
			} else {
				return virtualAttributeIcon;
			}
		} else {
			if ( isForeign() == true) {
				return foreignAttributeIcon;
			} else {
				if ( isRequired() == true)  {
					return requiredAttributeIcon;
				} else {
					return attributeIcon;
				}
			}
		}
	}
	

	public ElementNode getParentNode() {
		return parent;
	}

	public Object getContent() {
		return new AttributeSnapshot( this);
    }
    
    /**
     * Restores the attribute reference and its value, without re-adding it to the element, and
     * then resynchronises the parent.
     */
    public void setContent( Object o) {
		// Expects the AttributeSnapshot made by getContent; any other object fails on the cast.
		AttributeSnapshot snapshot = (AttributeSnapshot)o;
		
		this.attribute = snapshot.attribute;
		// The value is applied after the reference is restored so that it lands on the restored
		// attribute; with a null reference it is dropped.
		setDisplayName( snapshot.value);
							
		// Resynchronises the parent so its placeholder element children follow the restored state.
		parent.syncChildren();
    }
	
	public String toString() {
		return getLabel();
	}

	private class AttributeSnapshot {
		public XmlAttribute attribute = null;
		public String value = null;

		public AttributeSnapshot( AttributeNode node) {
			this.attribute = node.attribute;
			// Read through getTooltip, so the value is the attribute's value or null when there is
			// no attribute.
			this.value = node.getTooltip();
		}
	}
}
