/*
 * Renders each Breakpoint in a JList as one row: an enabled or disabled breakpoint icon, a grey
 * "[line]" label and the breakpoint's name. A single panel is returned for every cell, so its
 * labels, colours and border are set again on each call. Selected rows use a darkened copy of the
 * icon and the list's selection colours.
 */
package com.welrozo.debugger.stack;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.bounce.image.ImageLoader;
import org.bounce.image.ImageUtilities;

import com.welrozo.xslt.Breakpoint;

public class TraceCellRenderer extends JPanel implements ListCellRenderer {
	private static final boolean debugEnabled = false;
	
	private static final ImageIcon enabledIcon = ImageLoader.get().getImage( "/com/welrozo/xslt/debugger/ui/icons/BreakpointEnabledIcon.gif");
	private static final ImageIcon disabledIcon = ImageLoader.get().getImage( "/com/welrozo/xslt/debugger/ui/icons/BreakpointDisabledIcon.gif");

	/**
	 * Used for cells without focus, in place of the look-and-feel focus border.
	 */
	private static final EmptyBorder cellBorder = new EmptyBorder( 1, 1, 1, 1);
	
	private JLabel iconLabel = null;
	private JLabel nameLabel = null;
	private JLabel countLabel = null;
	
	private boolean selected = false;
	private boolean focused = false;
	
	public TraceCellRenderer() {
		// No gaps between the labels; each label's two-pixel side borders space them.
		super( new FlowLayout( FlowLayout.LEFT, 0, 0));
		
		iconLabel = new JLabel();
		iconLabel.setBorder( new EmptyBorder( 0, 2, 0, 2));
		nameLabel = new JLabel();
		nameLabel.setBorder( new EmptyBorder( 0, 2, 0, 2));
		nameLabel.setOpaque( false);
		
		countLabel = new JLabel();
		countLabel.setBorder( new EmptyBorder( 0, 2, 0, 2));
		countLabel.setOpaque( false);
		countLabel.setFont( countLabel.getFont().deriveFont( Font.PLAIN));
		countLabel.setForeground( Color.gray);
		
		add( iconLabel);
		// The count is added before the name, so the line number shows between the icon and the
		// name.
		add( countLabel);
		add( nameLabel);
	}

	public void setLabelFont( Font f) {
		nameLabel.setFont( f.deriveFont( Font.PLAIN));
		countLabel.setFont( f.deriveFont( Font.PLAIN));
	}
		
	public ImageIcon getIcon( boolean enabled) {
		if ( enabled) {
			return enabledIcon;
		} else {
			return disabledIcon;
		}
	}
	
	public ImageIcon getDarkIcon( boolean enabled) {
		ImageIcon i = getIcon( enabled);
		
		// A missing icon passes through as null without being darkened.
		if ( i != null) {
			i = ImageUtilities.createDarkerImage( i);
		}
		
		return i;
	}
	
	public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) { 
		// For other values only the texts are set, and the icon, colours and border keep whatever
		// the previous cell left.
		if ( value instanceof Breakpoint) {
			Breakpoint breakpoint = (Breakpoint)value;
						
			if ( breakpoint != null) {
				nameLabel.setText( breakpoint.getName());
				countLabel.setText( "[" + breakpoint.getLineNumber() + "]");
			} else {
				nameLabel.setText( "");
				countLabel.setText( "-1");
			}
			
			if ( isSelected) {			
				iconLabel.setIcon( getDarkIcon( breakpoint.isEnabled()));  
				nameLabel.setForeground( list.getSelectionForeground());
				setBackground( list.getSelectionBackground());
			} else {
				iconLabel.setIcon( getIcon( breakpoint.isEnabled()));  
				nameLabel.setForeground( list.getForeground());
				setBackground( list.getBackground());
			}
			
			setEnabled( list.isEnabled());
			setLabelFont( list.getFont());
			// The cell that has focus gets the look-and-feel highlight border.
			setBorder( (cellHasFocus) ? UIManager.getBorder( "List.focusCellHighlightBorder") : cellBorder);
		} else {
			nameLabel.setText( "");
			countLabel.setText( "-1");
		}

		return this;
	}
}
