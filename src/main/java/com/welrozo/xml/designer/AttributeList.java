package com.welrozo.xml.designer;

import com.welrozo.schema.AttributeProvider;
import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.tree2.AttributeNode;

import java.awt.Component;
import java.awt.Font;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

import org.bounce.image.ImageLoader;

/**
 * The attributes of the inspected node: as Items, those present with their values and the
 * declared or known ones that can be inserted; or the attribute nodes of the designer tree.
 */
public class AttributeList extends JList {
	private static final ImageIcon attributeIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/AttributeIcon.gif");
	private static final ImageIcon virtualAttributeIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/VirtualAttributeIcon.gif");

	public AttributeList() {
		setCellRenderer( new DefaultListCellRenderer() {
			public Component getListCellRendererComponent( JList list, Object value, int index, boolean selected, boolean focus) {
				super.getListCellRendererComponent( list, value instanceof AttributeNode ? ((AttributeNode)value).getLabel() : value, index, selected, focus);
				setIcon( value instanceof Item && !((Item)value).isPresent() ? virtualAttributeIcon : attributeIcon);
				
				return this;
			}
		});
	}
	
	public void applyFont( Font font) {
		setFont( font.deriveFont( Font.PLAIN));
	}
	
	public void setAttributes( XmlAttribute[] attributes) {
		Vector items = new Vector();
		
		for ( int i = 0; attributes != null && i < attributes.length; i++) {
			items.add( new Item( attributes[i].getQualifiedName(), attributes[i].getValue()));
		}
		
		setListData( items);
	}
	
	/**
	 * Shows the attribute nodes of the designer tree.
	 */
	public void setAttributeItems( Vector nodes) {
		setListData( nodes);
	}
	
	/**
	 * Shows the attributes present, then the declared ones that are not.
	 */
	public void setAttributesAndDecls( Vector declarations, Vector attributes) {
		Vector names = new Vector();
		Vector values = new Vector();
		
		for ( int i = 0; i < attributes.size(); i++) {
			names.add( ((XmlAttribute)attributes.elementAt( i)).getQualifiedName());
			values.add( ((XmlAttribute)attributes.elementAt( i)).getValue());
		}
		
		setAttributeValues( declarations, names, values);
	}
	
	public void setAttributeModel( Vector attributes, Vector names, Vector values) {
		setAttributeValues( attributes, names, values);
	}
	
	/**
	 * Shows the attributes named, with the values at the same position, then the attributes
	 * (names or declarations) that are not present.
	 */
	public void setAttributeValues( Vector attributes, Vector names, Vector values) {
		Vector items = new Vector();
		Vector present = names != null ? names : new Vector();
		
		for ( int i = 0; i < present.size(); i++) {
			items.add( new Item( (String)present.elementAt( i), values != null && i < values.size() ? (String)values.elementAt( i) : null));
		}
		
		for ( int i = 0; attributes != null && i < attributes.size(); i++) {
			Object attribute = attributes.elementAt( i);
			String name = attribute instanceof AttributeProvider ? ((AttributeProvider)attribute).getLocalName() : String.valueOf( attribute);
			String namespace = attribute instanceof AttributeProvider ? ((AttributeProvider)attribute).getNamespaceUri() : null;
			
			if ( !present.contains( name) && !( namespace != null && namespace.length() > 0 && containsLocalName( present, name))) {
				items.add( new Item( name, null));
			}
		}
		
		setListData( items);
	}
	
	private static boolean containsLocalName( Vector names, String localName) {
		for ( int i = 0; i < names.size(); i++) {
			String qualifiedName = String.valueOf( names.elementAt( i));
			
			if ( qualifiedName.substring( qualifiedName.indexOf( ':') + 1).equals( localName)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * An attribute name, with its value when it is present.
	 */
	public static class Item {
		private String name = null;
		private String prefix = null;
		private String value = null;
		
		public Item( String qualifiedName, String value) {
			int colon = qualifiedName.indexOf( ':');
			
			this.name = qualifiedName.substring( colon + 1);
			this.prefix = colon != -1 ? qualifiedName.substring( 0, colon) : null;
			this.value = value;
		}
		
		public String getName() {
			return name;
		}
		
		public String getPrefix() {
			return prefix;
		}
		
		public boolean isPresent() {
			return value != null;
		}
		
		public String toString() {
			String name = prefix != null ? prefix + ":" + this.name : this.name;
			
			return isPresent() ? name + "=\"" + value + "\"" : name;
		}
	}
}
