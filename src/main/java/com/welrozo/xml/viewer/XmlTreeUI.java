package com.welrozo.xml.viewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTreeUI;
import javax.swing.tree.AbstractLayoutCache;
import javax.swing.tree.TreePath;
import javax.swing.tree.VariableHeightLayoutCache;

public class XmlTreeUI extends MetalTreeUI {
	protected static XmlTreeUI INSTANCE = new XmlTreeUI();
	
	public static ComponentUI createUI( JComponent component) {
		// A new instance is made for each component. The shared INSTANCE is not returned here.
		return new XmlTreeUI();
	}
	
	protected void paintExpandControl( Graphics graphics, Rectangle clipBounds, Insets insets, 
							           Rectangle bounds, TreePath path, int row, boolean isExpanded, 
									   boolean hasBeenExpanded, boolean isLeaf) { 
		
		Object value = path.getLastPathComponent();
		
		// Draw icons if not a leaf and either hasn't been loaded,
		// or the model child count is > 0.
		if (!isLeaf && (!hasBeenExpanded || treeModel.getChildCount(value) > 0)) {
			// The knob centre lies one pixel less than the right indent to the left of the row.
			// With the indent of 8, a row at x=40 has its centre at 33.
			int middleXOfKnob = bounds.x - (getRightChildIndent()-1);
			int middleYOfKnob = bounds.y;
			Icon expandedIcon = null;

			if (isExpanded) {
				expandedIcon = getExpandedIcon();
			} else {
				expandedIcon = getCollapsedIcon();
			}
			if (expandedIcon != null) {
				expandedIcon.paintIcon(tree, graphics, middleXOfKnob - expandedIcon.getIconWidth() / 2, middleYOfKnob);
			}
    	}
	}
	
	
	/**
	 * Paints the renderer part of a row. The receiver should NOT modify
	 * <code>clipBounds</code>, or <code>insets</code>.
	 */
	protected void paintRow( Graphics g, Rectangle clipBounds,
				 Insets insets, Rectangle bounds, TreePath path,
				 int row, boolean isExpanded, boolean hasBeenExpanded,
				 boolean isLeaf) {
		
		// Don't paint the renderer if editing this row.
		if ( editingComponent != null && editingRow == row) {
			return;
		}
		
		Object value = path.getLastPathComponent();

		// The cell is never painted with focus
		boolean cellHasFocus = false;

	    Component component;
	  
		component = currentCellRenderer.getTreeCellRendererComponent(tree, value,
						tree.isRowSelected(row), isExpanded, isLeaf, row, cellHasFocus);

		// end tags are painted at the level of their parent
		if ( value instanceof XmlTreeNode && ((XmlTreeNode)value).isEndTag()) {
			// With both indents at 8 this is 16, one nesting level. That lines the end tag up with
			// its parent's start tag.
			int offset =  getLeftChildIndent() + getRightChildIndent();
			
			rendererPane.paintComponent( g, component, tree, bounds.x-offset, bounds.y, bounds.width, bounds.height, true);
		} else {
			rendererPane.paintComponent( g, component, tree, bounds.x, bounds.y, bounds.width, bounds.height, true);
		}
	}
	

	/**
	 * A variable-height cache lets rows differ in height.
	 */
	protected AbstractLayoutCache createLayoutCache() {
		return new VariableHeightLayoutCache();
	}
	
	
	protected void installDefaults() {
		super.installDefaults();
		setExpandedIcon( new ImageIcon( getClass().getResource( "/com/welrozo/xml/viewer/icons/ExpandedIcon.gif")));
		setCollapsedIcon( new ImageIcon( getClass().getResource( "/com/welrozo/xml/viewer/icons/CollapsedIcon.gif")));
		
		// These indents also set the end-tag shift in paintRow and the knob position in
		// paintExpandControl.
		setLeftChildIndent( 8);
		setRightChildIndent( 8);
    }
}
