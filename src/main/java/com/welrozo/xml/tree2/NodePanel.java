/*
 * Swing panel that draws one attribute node as an icon followed by a value panel holding an italic
 * namespace prefix, a colon, the bold name and a plain value. update reads the node and the
 * selection state to set what shows, its text, colour, icon and border. setShowValues must be
 * called before update to decide whether the value appears. Both panels are non-opaque, so the
 * tree's own background shows through.
 */
package com.welrozo.xml.tree2;

import com.welrozo.xml.XmlAttribute;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class NodePanel extends JPanel {
	// this is for how the panel presents itself...
	private static final boolean showNodeBorder = false;
	
	// this is for when the node is in the tree...
	private static final Border selectedBorder = new LineBorder( UIManager.getColor( "controlShadow"), 1);
	/**
	 * A one-pixel empty border keeps the same insets as the selected line border, so text does not
	 * shift when selection changes.
	 */
	private static final Border normalBorder = new EmptyBorder( 1, 1, 1, 1);

	// label for the icon...
	private JLabel iconLabel = null;
	private JPanel valuePanel = null;
	private JLabel prefixLabel = null;
	private JLabel colonLabel = null;
	private JLabel nameLabel = null;
	private JLabel valueLabel = null;
	
	private boolean selected = false;
	private boolean showValues = false;
	
	public NodePanel() {
		super( new FlowLayout( FlowLayout.LEFT, 0, 0));
		
		setOpaque( false);
		
		iconLabel = new JLabel();

		prefixLabel = new JLabel();
		prefixLabel.setOpaque( false);
		prefixLabel.setFont( prefixLabel.getFont().deriveFont( Font.ITALIC));

		colonLabel = new JLabel( ":");
		colonLabel.setOpaque( false);
		colonLabel.setFont( colonLabel.getFont().deriveFont( Font.PLAIN));

		// The colon stays hidden until update finds a namespace prefix.
		colonLabel.setVisible( false);

		nameLabel = new JLabel();
		nameLabel.setOpaque( false);
		nameLabel.setFont( nameLabel.getFont().deriveFont( Font.BOLD));

		valueLabel = new JLabel();
		valueLabel.setOpaque( false);
		valueLabel.setFont( valueLabel.getFont().deriveFont( Font.PLAIN));

		valuePanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0));
		valuePanel.setOpaque( false);
		valuePanel.add( prefixLabel);
		valuePanel.add( colonLabel);
		valuePanel.add( nameLabel);
		valuePanel.add( valueLabel);

		add( iconLabel);
		add( valuePanel);
	}

	/**
	 * Keeps each label's style (bold, italic, plain) while switching to the new base font.
	 */
	public void applyFont( Font font) {
		nameLabel.setFont( font.deriveFont( Font.BOLD));
		prefixLabel.setFont( font.deriveFont( Font.ITALIC));
		colonLabel.setFont( font.deriveFont( Font.PLAIN));
		valueLabel.setFont( font.deriveFont( Font.PLAIN));
	}
	
	public void update( AttributeNode node, boolean isSelected) {
		XmlAttribute attribute = node.getAttribute();

		if ( attribute != null) {
			String namespacePrefix = attribute.getNamespacePrefix();
			
			String text = attribute.getText();
			
			if ( namespacePrefix != null && namespacePrefix.length() > 0) {
				prefixLabel.setVisible( true);
				colonLabel.setVisible( true);
				
				prefixLabel.setText( namespacePrefix);
			} else {
				prefixLabel.setVisible( false);
				colonLabel.setVisible( false);
			}

			// Values longer than 18 characters are cut to 15 plus three dots. A 20-character value
			// shows as 18 characters, and an 18-character value shows whole.
			if ( getShowValues() && text != null) {
				valueLabel.setVisible( true);
				
				if ( text.length() > 18) {
					text = text.substring( 0, 15) + "...";
				}
				
				valueLabel.setText( "=\""+text+"\"");
			} else {
				valueLabel.setVisible( false);
			}
		} else {
			valueLabel.setVisible( false);
			prefixLabel.setVisible( false);
			colonLabel.setVisible( false);
		}
		
		nameLabel.setText( node.getLabel());
		
		// Name colour: red for a required node with errors, gray for an optional node with errors,
		// black otherwise.
		if ( node.hasErrors()) {
			if ( node.isRequired()) {
				nameLabel.setForeground( Color.red);
			} else {
				nameLabel.setForeground( Color.gray);
			}
		} else {
			nameLabel.setForeground( Color.black);
		}
				
		// The selected state uses the node's selected icon and a line border. Otherwise the plain
		// icon and the empty border are used.
		if ( isSelected) {
			iconLabel.setIcon( node.getSelectedIcon());
			
			valuePanel.setBorder( selectedBorder);
		} else {
			iconLabel.setIcon( node.getIcon());
			
			valuePanel.setBorder( normalBorder);
		}
	}
	
	
	public void setShowValues( boolean showValues) {
		this.showValues = showValues;
	}
	
	public boolean getShowValues() {
		return showValues;
	}
}
