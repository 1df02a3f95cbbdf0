package com.welrozo.xngreditor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The icons of the files: the icon of the type or extension, marked with 
 * the access (remote, read only) and the state (error, well-formed, valid).
 */
public class FileIcons {
	private static final String PATH = "/com/welrozo/xngreditor/icons/files/";
	
	private static Hashtable icons = new Hashtable();
	
	private FileIcons() {
	}

	/**
	 * Returns a transparent icon, used to line up items without icons.
	 */
	public static Icon createEmptyIcon( final int width, final int height) {
		return new Icon() {
			public void paintIcon( Component component, Graphics g, int x, int y) {
			}

			public int getIconWidth() {
				return width;
			}

			public int getIconHeight() {
				return height;
			}
		};
	}
	
	public static Icon getSmallTypeIcon( String type, String access, String state) {
		return getIcon( type, 16, access, state);
	}

	public static Icon getLargeTypeIcon( String type, String access, String state) {
		return getIcon( type, 32, access, state);
	}

	public static Icon getSmallExtensionIcon( String extension, String access, String state) {
		return getIcon( extension, 16, access, state);
	}

	public static Icon getLargeExtensionIcon( String extension, String access, String state) {
		return getIcon( extension, 32, access, state);
	}

	public static Icon getIconForExtension( String extension) {
		return getSmallExtensionIcon( extension, "Normal", "Normal");
	}

	public static Icon getIcon( String key) {
		return getIconForExtension( key);
	}

	/**
	 * The icon "<name><size>.gif" (the document icon when there is none), 
	 * with the 8x8 access mark at the bottom left and the state mark at 
	 * the bottom right; "Normal" has no mark.
	 */
	private static Icon getIcon( String name, int size, String access, String state) {
		String key = name + size + access + state;
		Icon icon = (Icon)icons.get( key);
		
		if ( icon == null) {
			BufferedImage image = new BufferedImage( size, size, BufferedImage.TYPE_INT_ARGB);
			Graphics g = image.getGraphics();
			
			ImageIcon base = loadIcon( name.toLowerCase().replaceAll( "[^a-z0-9]", "") + size);
			
			if ( base == null) {
				base = loadIcon( "Document" + size);
			}
			
			g.drawImage( base.getImage(), 0, 0, null);
			
			if ( !"Normal".equals( access)) {
				g.drawImage( loadIcon( access.replaceAll( " ", "") + "8").getImage(), 0, size - 8, null);
			}

			if ( !"Normal".equals( state)) {
				g.drawImage( loadIcon( state + "8").getImage(), size - 8, size - 8, null);
			}
			
			g.dispose();
			
			icon = new ImageIcon( image);
			icons.put( key, icon);
		}
		
		return icon;
	}
	
	private static ImageIcon loadIcon( String name) {
		URL url = FileIcons.class.getResource( PATH + name + ".gif");
		
		return ( url == null) ? null : new ImageIcon( url);
	}
}
