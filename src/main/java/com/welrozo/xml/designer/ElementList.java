package com.welrozo.xml.designer;

import com.welrozo.schema.NamedNode;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.tree2.ElementNode;

import java.awt.Component;
import java.awt.Font;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

import org.bounce.image.ImageLoader;

/**
 * The child elements of the inspected node: the elements present (XmlElement or designer
 * ElementNode) and, as Items, the names that can be inserted.
 */
public class ElementList extends JList {
	private static final ImageIcon elementIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/ElementIcon.gif");
	private static final ImageIcon virtualElementIcon = ImageLoader.get().getImage( "/com/welrozo/xml/designer/icons/VirtualElementIcon.gif");

	public ElementList() {
		setCellRenderer( new DefaultListCellRenderer() {
			public Component getListCellRendererComponent( JList list, Object value, int index, boolean selected, boolean focus) {
				super.getListCellRendererComponent( list, nameOf( value), index, selected, focus);
				setIcon( value instanceof Item ? virtualElementIcon : elementIcon);
				
				return this;
			}
		});
	}
	
	public void applyFont( Font font) {
		setFont( font.deriveFont( Font.PLAIN));
	}
	
	/**
	 * Shows the names (String, NamedNode or XmlElement) as items to insert.
	 */
	public void setItems( Vector names) {
		Vector items = new Vector();
		
		for ( int i = 0; names != null && i < names.size(); i++) {
			items.add( new Item( nameOf( names.elementAt( i))));
		}
		
		setListData( items);
	}
	
	public void setItemsWithSelection( Vector names, boolean selection) {
		setItems( names);
		setEnabled( selection);
	}
	
	/**
	 * Shows the element nodes of the designer tree.
	 */
	public void setChildItems( Vector nodes) {
		setListData( nodes);
	}
	
	/**
	 * Shows the children present, then the declared children that are not.
	 */
	public void setItemsAndChildren( Vector declarations, Vector children) {
		Vector items = new Vector( children);
		Vector names = new Vector();
		
		for ( int i = 0; i < children.size(); i++) {
			names.add( nameOf( children.elementAt( i)));
		}
		
		for ( int i = 0; i < declarations.size(); i++) {
			String name = nameOf( declarations.elementAt( i));
			
			if ( !names.contains( name)) {
				names.add( name);
				items.add( new Item( name));
			}
		}
		
		setListData( items);
	}
	
	private static String nameOf( Object value) {
		if ( value instanceof NamedNode) {
			return ((NamedNode)value).getTypeName();
		} else if ( value instanceof XmlElement) {
			return ((XmlElement)value).getQualifiedName();
		} else if ( value instanceof ElementNode) {
			return ((ElementNode)value).getLabel();
		} else if ( value instanceof Item) {
			return ((Item)value).getName();
		}
		
		return String.valueOf( value);
	}
	
	/**
	 * An element name that can be inserted.
	 */
	public static class Item {
		private String name = null;
		
		public Item( String name) {
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
	}
}
