/*
 * Renders tree cells by reconfiguring one shared panel for ElementNode values and another for
 * AttributeNode values, and returns a new JLabel for any other value. The panels are static and
 * created on first use, so all NodeRenderer instances share them and each call overwrites the
 * state left by the previous cell. setFont and updateColors push the font and the settings'
 * show-values flags into both panels.
 */
package com.welrozo.xml.tree2;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * The Tree Node Renderer for the XMLTree.
 */
public class NodeRenderer implements TreeCellRenderer {
	private static final boolean debug = false;

	/**
	 * Shared across instances; JTree only paints the returned component, so one panel per kind can
	 * serve every row.
	 */
	private static NodeLabelPanel elementRenderer = null;	
	private static NodePanel attributeRenderer = null;	
	
	private static JTextField nameField = null;
		
	private DesignerSettings options = null;
	
	private boolean selected = false;

	public NodeRenderer( DesignerSettings options) {
		this.options = options;
	}
	
	public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Stored on the instance, so the flag reflects the last cell rendered.
		this.selected = selected;
		
		JComponent n = null;
		
		if ( value instanceof ElementNode) {
			ElementNode node = (ElementNode)value;
		
			// The panel is highlighted when the cell is selected or focused.
			n = getElementRenderer();
			
			((NodeLabelPanel)n).showNode( node, selected || hasFocus);
						
			n.setToolTipText( node.getDisplayName());
			n.setComponentOrientation( tree.getComponentOrientation());
			
		} else if ( value instanceof AttributeNode) {
			AttributeNode node = (AttributeNode)value;
			
			n = getAttributeRenderer();
			
			((NodePanel)n).update( node, selected || hasFocus);
			// The tooltip repeats the attribute's name="value" text.
			n.setToolTipText( node.getDisplayName());

			n.setComponentOrientation( tree.getComponentOrientation());
		} else {
			n = new JLabel();
		}
		
		return n;
	}
	
	public void setFont( Font font) {
		getAttributeRenderer().applyFont( font);
		getElementRenderer().applyFont( font);
	}
	
	/**
	 * Reuses one static text field and fills it with the node's label.
	 */
	private JTextField getNameField( ElementNode n) {
		if ( nameField == null) {
			nameField = new JTextField();
		}
		
		
		nameField.setText( n.getLabel());
			
		return nameField;
	}
	
	private NodeLabelPanel getElementRenderer() { 
		if ( elementRenderer == null) {
			elementRenderer = new NodeLabelPanel();
		}
		
		return elementRenderer;
	}
	
	private NodePanel getAttributeRenderer() {
		if ( attributeRenderer == null) {
			attributeRenderer = new NodePanel();
		}
		
		return attributeRenderer;
	}

	/**
	 * Sets value visibility on both panels from the settings rather than any colour.
	 */
	public void updateColors() {
		getElementRenderer().setShowValue( options.isShowElementValues());
		getAttributeRenderer().setShowValues( options.isShowAttributeValues());
	}
}
