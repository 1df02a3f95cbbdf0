/*
 * Borderless icon button sized to the info icon's width and the default button height, with the
 * table's background colour so it blends into a grid cell.
 */
package com.welrozo.xml.grid.editor;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIManager;

import org.bounce.image.ImageLoader;

public class HelpButton extends JButton {
  public static final ImageIcon INFO_ICON = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/GridInfo.gif");

	public HelpButton() {
    super();

    setIcon( INFO_ICON);
    setPreferredSize( new Dimension( INFO_ICON.getIconWidth(), getPreferredSize().height));
	  setBackground( new Color( UIManager.getColor( "Table.background").getRGB()));
		setBorderPainted( false);
	}//constructor
}//class HelpButton
