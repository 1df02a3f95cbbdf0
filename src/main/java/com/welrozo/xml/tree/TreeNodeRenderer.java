/*
 * Renders every tree cell with one shared label. getTreeCellRendererComponent records the node and
 * selected state, sets colors, tooltip and font from the tree, and returns itself. The getters
 * then report the node last passed in, and editing and removal permissions come from the owning
 * NavigatorConfig.
 */
package com.welrozo.xml.tree;

import java.awt.Component;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeCellRenderer;

/** 
 * Renders a NavigatorNode in the tree using its icon, name
 * and tooltip.
 *  
 */
public class TreeNodeRenderer extends JLabel implements TreeCellRenderer {
	private static final boolean DEBUG = false;
	
	private boolean selected = false;
	
	private static final EmptyBorder EMPTY_BORDER = new EmptyBorder( 1, 1, 1, 1);
	
	private NavigatorNode node = null;
	private NavigatorConfig owner = null;
	
	private boolean leaf = false;

	public TreeNodeRenderer( NavigatorConfig owner) {	
		this.owner = owner;
	}
	

    public void updateUI() {
        // Installs NodeLabelUI in place of the look and feel's label UI, and reinstalls it
        // whenever Swing updates the UI.
        setUI( NodeLabelUI.createUI(this));
    }

	public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {		
		this.selected = selected;

		// A value that is not a NavigatorNode leaves the previous node and tooltip in place, so
		// the getters still report the earlier cell.
		if ( value instanceof NavigatorNode) {
			node = ( NavigatorNode)value;
		
			setToolTipText( node.getTooltip());
		}
		
		if ( selected) {
			// Selected cells take the look and feel's tree selection colors; others copy the
			// tree's own colors.
			setForeground( UIManager.getColor( "Tree.selectionForeground"));
			setBackground( UIManager.getColor( "Tree.selectionBackground"));
		} else {
			setForeground( tree.getForeground());
			setBackground( tree.getBackground());
			
		}

		setComponentOrientation( tree.getComponentOrientation());

		setEnabled( tree.isEnabled());
		setFont( tree.getFont());
		
		return this;
	}
	
	public Icon getIcon() {
		return ( node != null)?node.getIcon():null;
	}
	
	public String getName() {
		return ( node != null)?node.getName():null;
	}
	
	public Vector getAttributes() {
		return ( node != null)?node.getAttributes():null;
	}
	
	public String getValue() {
		return ( node != null)?node.getText():null;
	}
	
	public boolean isSelected() {
		return selected;	
	}

	public boolean canEdit() {
		return owner.isEditable();
	}

	public boolean isRemovable() {
		return owner.isRemovable();
	}
}
