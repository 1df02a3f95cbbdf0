package com.welrozo.debugger.stack;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * A panel with a title bar (icon and title) above its content.
 */
public class TitledPanel extends JPanel {
	private JComponent content = null;

	public TitledPanel( String title, ImageIcon icon) {
		super( new BorderLayout());

		JLabel label = new JLabel( title, icon, JLabel.LEFT);
		label.setFont( label.getFont().deriveFont( Font.PLAIN));
		label.setBorder( new CompoundBorder( new MatteBorder( 0, 0, 1, 0, UIManager.getColor( "controlDkShadow")), new EmptyBorder( 2, 2, 2, 2)));

		add( label, BorderLayout.NORTH);
	}

	public void setContent( JComponent component) {
		if ( content != null) {
			remove( content);
		}

		content = component;
		add( component, BorderLayout.CENTER);
	}

	public void addPanel( JComponent component) {
		setContent( component);
	}
}
