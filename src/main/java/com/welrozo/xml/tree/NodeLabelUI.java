package com.welrozo.xml.tree;

import com.welrozo.xml.XmlAttribute;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Paints a navigator row: the icon, the name, the attributes as name="value" and the text,
 * taken from the TreeNodeRenderer.
 */
public class NodeLabelUI extends BasicLabelUI {
	private static final Color ATTRIBUTE_COLOR = new Color( 128, 0, 0);
	private static final Color VALUE_COLOR = new Color( 0, 0, 255);
	private static final Color TEXT_COLOR = Color.gray;
	private static final int GAP = 4;
	
	public static ComponentUI createUI( JComponent c) {
		return new NodeLabelUI();
	}
	
	public void paint( Graphics g, JComponent c) {
		TreeNodeRenderer renderer = (TreeNodeRenderer)c;
		FontMetrics metrics = g.getFontMetrics( c.getFont());
		int x = 1;
		
		String[] texts = getTexts( renderer);
		Color[] colors = { renderer.getForeground(), ATTRIBUTE_COLOR, TEXT_COLOR};
		int width = getWidth( renderer, metrics);
		
		if ( renderer.isSelected()) {
			g.setColor( renderer.getBackground());
			g.fillRect( 0, 0, width, c.getHeight());
		}
		
		Icon icon = renderer.getIcon();
		
		if ( icon != null) {
			icon.paintIcon( c, g, x, ( c.getHeight() - icon.getIconHeight()) / 2);
			x += icon.getIconWidth() + GAP;
		}
		
		int y = ( c.getHeight() - metrics.getHeight()) / 2 + metrics.getAscent();
		g.setFont( c.getFont());
		
		for ( int i = 0; i < texts.length; i++) {
			if ( texts[i].length() > 0) {
				g.setColor( renderer.isSelected() ? renderer.getForeground() : colors[i]);
				g.drawString( texts[i], x, y);
				x += metrics.stringWidth( texts[i]) + GAP;
			}
		}
	}
	
	/**
	 * The name, the attributes and the text value of the row.
	 */
	private String[] getTexts( TreeNodeRenderer renderer) {
		StringBuffer attributes = new StringBuffer();
		Vector list = renderer.getAttributes();
		
		for ( int i = 0; list != null && i < list.size(); i++) {
			XmlAttribute attribute = (XmlAttribute)list.elementAt( i);
			
			attributes.append( ( i > 0 ? " " : "") + attribute.getQualifiedName() + "=\"" + attribute.getValue() + "\"");
		}
		
		String name = renderer.getName();
		String value = renderer.getValue();
		
		return new String[] { name != null ? name : "", attributes.toString(), value != null ? value.trim() : ""};
	}
	
	private int getWidth( TreeNodeRenderer renderer, FontMetrics metrics) {
		int width = 2;
		Icon icon = renderer.getIcon();
		
		if ( icon != null) {
			width += icon.getIconWidth() + GAP;
		}
		
		String[] texts = getTexts( renderer);
		
		for ( int i = 0; i < texts.length; i++) {
			if ( texts[i].length() > 0) {
				width += metrics.stringWidth( texts[i]) + GAP;
			}
		}
		
		return width;
	}
	
	public Dimension getPreferredSize( JComponent c) {
		TreeNodeRenderer renderer = (TreeNodeRenderer)c;
		Font font = c.getFont();
		
		if ( font == null) {
			return new Dimension( 0, 0);
		}
		
		FontMetrics metrics = c.getFontMetrics( font);
		Icon icon = renderer.getIcon();
		int height = Math.max( metrics.getHeight(), icon != null ? icon.getIconHeight() : 0) + 2;
		
		return new Dimension( getWidth( renderer, metrics), height);
	}
}
