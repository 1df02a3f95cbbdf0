/*
 * Base panel for the schema detail forms. It lays out a coloured header, with the item name on the
 * left and the bracketed kind title on the right, over rows of right-aligned captions and value
 * widgets in a FormLayout. Subclasses call the add helpers in their constructors to build their
 * rows, then fill the widgets later. setName puts a name in the header, and applyFont restyles it.
 */
package com.welrozo.schema.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.bounce.FormLayout;
import org.bounce.QPanel;

public class TitledFormPanel extends QPanel {
	private JLabel titleLabel = null;
	private JLabel valueLabel = null;
	
	public TitledFormPanel( String title) {
		super( new FormLayout( 5, 3));
		
		JPanel titlePanel = new JPanel( new BorderLayout());
		
		// Wraps the title in parentheses; for example, "Element" becomes "(Element)".
		title = "(" + title + ")";
		
		titleLabel = new JLabel( title);
		titleLabel.setFont( titleLabel.getFont().deriveFont( 14.0f));
		titleLabel.setBackground( UIManager.getColor("controlDkShadow"));
		titleLabel.setForeground( Color.white);
		titleLabel.setOpaque( true);
		titleLabel.setBorder( new EmptyBorder( 0, 0, 0, 5));
		
		// The kind title sits on the right and the name label on the left, sharing the dark header
		// background.
		titlePanel.add( titleLabel, BorderLayout.EAST);

		valueLabel = new JLabel();
		valueLabel.setFont( valueLabel.getFont().deriveFont( 14.0f));
		valueLabel.setBackground( UIManager.getColor("controlDkShadow"));
		valueLabel.setForeground( Color.white);
		valueLabel.setOpaque( true);
		valueLabel.setBorder( new EmptyBorder( 0, 5, 0, 0));

		titlePanel.add( valueLabel, BorderLayout.WEST);
		titlePanel.setBackground( UIManager.getColor("controlDkShadow"));
		
		add( titlePanel, FormLayout.FULL_FILL);
		
		setBackground( Color.white);
		setBorder( new CompoundBorder(
			new EmptyBorder( 2, 2, 2, 2), 
			new CompoundBorder( 
				new LineBorder( UIManager.getColor("controlDkShadow")),
				new EmptyBorder( 2, 2, 2, 2)
			)
		));
	}
	
	/**
	 * Only restyles the header name label. Subclasses override this to restyle their own row
	 * widgets as well.
	 */
	public void applyFont( Font font) {
		valueLabel.setFont( font.deriveFont( Font.BOLD, 14.0f));
	}
	
	/**
	 * Overrides Component.setName to show the name in the header label. Because super is never
	 * called, getName does not return this value.
	 */
	public void setName( String name) {
		valueLabel.setText( name);
	}

	/**
	 * Java picks the overload by the argument's compile-time type. A text field fills the rest of
	 * the row, while labels and other components keep their natural width.
	 */
	protected void addRow( String name, JTextField component) {
		add( createLabel( name), FormLayout.LEFT);
		add( component, FormLayout.RIGHT_FILL);
	}

	protected void addRow( String name, JLabel component) {
		add( createLabel( name), FormLayout.LEFT);
		add( component, FormLayout.RIGHT);
	}

	protected void addRow( String name, JComponent component) {
		add( createLabel( name), FormLayout.LEFT);
		add( component, FormLayout.RIGHT);
	}
	
	protected JLabel createLabel( String name) {
		JLabel label = new JLabel( name + ":");
		label.setForeground( Color.black);
		label.setHorizontalAlignment( JLabel.RIGHT);
		// This second colour replaces the black set above, so captions end up in the shadow
		// colour.
		label.setForeground( UIManager.getColor("controlShadow"));
		label.setOpaque( false);
		return label;
	}

	protected JLabel createValueLabel() {
		JLabel label = new JLabel();
		label.setForeground( Color.black);
		label.setFont( label.getFont().deriveFont( Font.PLAIN));
		label.setOpaque( false);
		return label;
	}

	protected JTextField createTextField() {
		JTextField textField = new JTextField();
		// With no border, not editable and transparent, the field looks like a label, but its text
		// can still be selected and scrolled.
		textField.setBorder( null);
		textField.setOpaque( false);
		textField.setEditable( false);
		
		return textField;
	}

	protected void addSpacer() {
		JPanel spacer = new JPanel();
		// Adds a 5-pixel-high gap that spans the whole row.
		spacer.setPreferredSize( new Dimension( 100, 5));
		spacer.setOpaque( false);
		
		add( spacer, FormLayout.FULL);
	}
	
	/**
	 * Turns null into an empty string so labels are cleared rather than given null.
	 * toTextOrDefault does the same but uses the caller's fallback.
	 */
	protected String toText( Object value) {
		if (value != null) {
			return value.toString();
		} else {
			return "";
		}
	}
	
	protected String toTextOrDefault( Object value, String def) {
		if (value != null) {
			return value.toString();
		} else {
			return def;
		}
	}
}
