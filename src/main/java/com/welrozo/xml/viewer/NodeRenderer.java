package com.welrozo.xml.viewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

//-------------------------------------------------------------------------------------
/**
 * Paints the lines of styled text of an XmlTreeNode.
 */
public class NodeRenderer extends JComponent implements TreeCellRenderer {
	private Segment2[] segments = null;
	private boolean selected = false;
	
	public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		this.selected = selected;
		segments = ( value instanceof XmlTreeNode) ? ((XmlTreeNode)value).getSegments() : null;
		
		if ( segments == null) {
			segments = new Segment2[0];
		}
		
		setComponentOrientation( tree.getComponentOrientation());
		
		return this;
	}
	
	public Dimension getPreferredSize() {
		FontMetrics metrics = getFontMetrics( getFont());
		int width = 0;
		
		for ( int i = 0; i < segments.length; i++) {
			NodeStyle[] styles = segments[i].getStyles();
			int lineWidth = 0;
			
			for ( int j = 0; j < styles.length; j++) {
				lineWidth += getFontMetrics( getFont( styles[j])).stringWidth( styles[j].getText());
			}
			
			width = Math.max( width, lineWidth);
		}
		
		return new Dimension( width + 4, Math.max( 1, segments.length) * metrics.getHeight() + 2);
	}
	
	private Font getFont( NodeStyle style) {
		return style.getFont() != null ? style.getFont() : getFont();
	}
	
	protected void paintComponent( Graphics g) {
		FontMetrics metrics = getFontMetrics( getFont());

		if ( selected) {
			g.setColor( UIManager.getColor( "Tree.selectionBackground"));
			g.fillRect( 0, 0, getWidth(), getHeight());
		}
		
		for ( int i = 0; i < segments.length; i++) {
			NodeStyle[] styles = segments[i].getStyles();
			int x = 2;
			int y = 1 + i * metrics.getHeight() + metrics.getAscent();
			
			for ( int j = 0; j < styles.length; j++) {
				Font font = getFont( styles[j]);
				Color color = styles[j].getColor();

				g.setFont( font);
				g.setColor( selected ? UIManager.getColor( "Tree.selectionForeground") : ( color != null ? color : Color.black));
				g.drawString( styles[j].getText(), x, y);
				x += getFontMetrics( font).stringWidth( styles[j].getText());
			}
		}
	}
}
