/*
 * Cell renderer for the schema tree. A single panel holding an icon label and a text label is
 * reconfigured for each row and returned as a stamp. For BaseNode rows it picks the icon (darkened
 * when selected), the focus border, the enabled state from the tree and the node's visibility, a
 * shadow text colour for group and wildcard nodes, and a plain or bold font. Any other value falls
 * back to the tree's own text conversion.
 */
package com.welrozo.schema.viewer;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.tree.TreeCellRenderer;

public class SchemaTreeCellRenderer extends JPanel implements TreeCellRenderer {
	private static final boolean 	debugMode = false;
	/**
	 * Created once when the class loads, so it keeps the look-and-feel shadow colour of that
	 * moment.
	 */
	private static final Border   	focusBorder = new LineBorder(UIManager.getColor("controlShadow"),1);
	private static final Border   	emptyBorder = new EmptyBorder(1,1,1,1);
	
	private boolean	 		selected = false;
	private JLabel  		textLabel = null;
	private JLabel  		iconLabel = null;
	private Font			plainFont;
	private Font			boldFont;
	private Font			italicFont;
	
	public SchemaTreeCellRenderer() {
		super( new FlowLayout( FlowLayout.LEFT, 0, 0));
		setOpaque( false);
		
		iconLabel = new JLabel();
		iconLabel.setOpaque( false);
		
		textLabel = new JLabel();
		textLabel.setOpaque( false);
		textLabel.setFont( getFont());
		textLabel.setBorder( emptyBorder);
		textLabel.setForeground( UIManager.getColor("Tree.textForeground"));

		add( iconLabel);
		add( textLabel);
	}

	/**
	 * Derives the bold and plain fonts that rendering switches between. They stay null until
	 * setFont has run with a real font.
	 */
	public void setFont( Font font) {
		super.setFont( font);
		
		boldFont = font.deriveFont( Font.BOLD);
		plainFont = font.deriveFont( Font.PLAIN);
		italicFont = font.deriveFont( Font.ITALIC);
	}
	
	public Component getTreeCellRendererComponent(	
		JTree 		tree,
		Object 		value,
		boolean		selected,
		boolean 	expanded,
		boolean		leaf,
		int			row,
		boolean 	hasFocus
	) {
		this.selected = selected;
		
		if (value instanceof BaseNode) {
			BaseNode node = (BaseNode)value;
			
			textLabel.setText( node.getLabel());
				
			if ( selected) {
				textLabel.setBorder( focusBorder);
				iconLabel.setIcon( node.getDarkIcon());
			} else {
				textLabel.setBorder( emptyBorder);
				iconLabel.setIcon( node.getIcon());
			}
			
			// A disabled tree greys out every row. Otherwise a node whose isVisible is false is
			// drawn disabled.
			if ( !tree.isEnabled()) {
				setEnabled( false);
			} else {
				setEnabled( node.isVisible());
			}
			textLabel.setEnabled( isEnabled());
			iconLabel.setEnabled( isEnabled());
			
			// Group, wildcard and any-attribute nodes are drawn in the muted shadow colour, and
			// every other node in the normal tree text colour.
			if ((node instanceof GroupNode) || (node instanceof WildcardNode) || (node instanceof AnyAttributeNode)) {
				textLabel.setForeground( UIManager.getColor("controlShadow"));
			} else {
				textLabel.setForeground( UIManager.getColor("Tree.textForeground"));
			}
			
			// Attributes use the plain font and every other node kind uses bold, which depends on
			// setFont having been called first.
			if (node instanceof AttributeNode) {
				textLabel.setFont( plainFont);
			} else {
				textLabel.setFont( boldFont);
			}
	
			setToolTipText( node.getText());
			setComponentOrientation( tree.getComponentOrientation());
		} else {
			String text = tree.convertValueToText( value, selected, expanded, leaf, row, hasFocus);
			textLabel.setText( text);
			
			if ( selected) {
				textLabel.setForeground( UIManager.getColor("Tree.selectionForeground"));
			} else {
				textLabel.setForeground( UIManager.getColor("Tree.textForeground"));
			}
			
			setComponentOrientation( tree.getComponentOrientation());
		}
		
		// The same panel is returned for every row, and the tree paints it at each row's position.
		return this;
	}
}
