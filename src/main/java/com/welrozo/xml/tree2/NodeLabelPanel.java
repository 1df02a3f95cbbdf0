/*
 * Draws one tree node as an icon followed by a text strip of italic namespace prefix, colon, bold
 * name and gray quoted value, all on a transparent panel. The constructor builds the labels once,
 * and each showNode call then fills them from the node and its XmlElement, showing or hiding each
 * part as needed. applyFont swaps the base font for all four text labels, and setShowValue decides
 * whether later showNode calls include the element text. The selection flag picks both the icon
 * and the border of the text strip.
 */
package com.welrozo.xml.tree2;

import com.welrozo.xml.XmlElement;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class NodeLabelPanel extends JPanel {
	private static final boolean DEBUG = false;
	
	/**
	 * Both borders are one pixel wide on each side, so switching between selected and plain does
	 * not shift the text.
	 */
	private static final Border SELECTED_BORDER = new LineBorder( UIManager.getColor( "controlDkShadow"), 1);		
	private static final Border PLAIN_BORDER = new EmptyBorder( 1, 1, 1, 1);
	
	private JLabel iconLabel = null;
	
	private JPanel textPanel = null;
	private JLabel prefixLabel = null;
	private JLabel colonLabel = null;
	private JLabel nameLabel = null;
	private JLabel valueLabel = null;
	
	private boolean highlighted = false;	
	private boolean showValue = false;

	public NodeLabelPanel() {
		// Zero horizontal and vertical gaps keep the prefix, colon, name and value directly next
		// to each other.
		super( new FlowLayout( FlowLayout.LEFT, 0, 0));

		setOpaque( false);

		iconLabel = new JLabel();

		prefixLabel = new JLabel();
		
		prefixLabel.setOpaque( false);
		prefixLabel.setFont( prefixLabel.getFont().deriveFont( Font.ITALIC));

		colonLabel = new JLabel( ":");
		
		colonLabel.setOpaque( false);
		colonLabel.setFont( colonLabel.getFont().deriveFont( Font.PLAIN));

		// The colon starts hidden and is only shown by showNode when the element has a non-empty
		// prefix.
		colonLabel.setVisible( false);
		
		nameLabel = new JLabel();
		
		nameLabel.setOpaque( false);
		nameLabel.setFont( nameLabel.getFont().deriveFont( Font.BOLD));
		nameLabel.setForeground( Color.black);

		valueLabel = new JLabel();
		
		valueLabel.setOpaque( false);
		valueLabel.setFont( valueLabel.getFont().deriveFont( Font.PLAIN));
		valueLabel.setForeground( Color.gray);

		textPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0));

		textPanel.setOpaque( false);

		textPanel.add( prefixLabel);
		textPanel.add( colonLabel);
		textPanel.add( nameLabel);
		textPanel.add( valueLabel);

		add( iconLabel);
		add( textPanel);
	}

	
	/**
	 * Uses the same styles as the constructor (bold name, italic prefix, plain colon and value)
	 * but takes them from the given font; foreground colours are left as they are.
	 */
	public void applyFont( Font font) {
		nameLabel.setFont( font.deriveFont( Font.BOLD));
		prefixLabel.setFont( font.deriveFont( Font.ITALIC));
		colonLabel.setFont( font.deriveFont( Font.PLAIN));
		valueLabel.setFont( font.deriveFont( Font.PLAIN));
	}
	

	/**
	 * Shows the node's prefix, name, optional value and icon.
	 */
	public void showNode( ElementNode node, boolean selected) {
		XmlElement element = node.getElement();
			
		if ( element != null) {
			String prefix = element.getNamespacePrefix();
			String value = element.getText();
	
			// An empty prefix is treated like null, so both the prefix and the colon are hidden.
			if ( prefix != null && prefix.length() > 0) {
				prefixLabel.setVisible( true);
				colonLabel.setVisible( true);
				prefixLabel.setText( prefix);
			} else {
				prefixLabel.setVisible( false);
				colonLabel.setVisible( false);
			}
	
			// The value appears only when showValue is on and the text is not blank after
			// trimming.
			if ( getShowValue() && value != null && value.trim().length() > 0) {
				valueLabel.setVisible( true);
	
				String text = value.trim();	
				// Cuts the value at the first "\n", or at the first "\r" if there is no "\n", so
				// only its first line is shown.
				int index = text.indexOf( "\n");
				
				if ( index == -1) {
					index = text.indexOf( "\r");
				}
				
				if ( index != -1) {
					text = text.substring( 0, index);
				}
				
				// Text longer than 18 characters becomes its first 15 plus "...", which is 18
				// again; for example, a 25-character line is shown as 15 characters and "...",
				// while an 18-character line stays whole.
				if ( text.length() > 18) { 
					text = text.substring( 0, 15)+"...";
				} 
	
				valueLabel.setText( " \""+text+"\"");
			} else {
				valueLabel.setVisible( false);
			}
		} else {
			// Without an element, only the node label and icon remain visible.
			valueLabel.setVisible( false); 
			prefixLabel.setVisible( false);
			colonLabel.setVisible( false);
		}
		
		nameLabel.setText( node.getLabel());
		
		// The colour is set on every call because the labels keep their state between nodes: red
		// for an expandable node with errors, gray for a non-expandable one with errors, and black
		// otherwise.
		if ( node.hasErrors()) {
			if ( node.isExpandable()) {
				nameLabel.setForeground( Color.red);
			} else {
				nameLabel.setForeground( Color.gray);
			}
		} else {
			nameLabel.setForeground( Color.black);
		}

		if ( selected) {
			iconLabel.setIcon( node.getSelectedIcon());
			textPanel.setBorder( SELECTED_BORDER);
		} else {
			iconLabel.setIcon( node.getIcon());
			textPanel.setBorder( PLAIN_BORDER);
		}
	}

	public void setShowValue( boolean showValue) {
		this.showValue = showValue;
	}

	public boolean getShowValue() {
		return showValue;
	}
}
