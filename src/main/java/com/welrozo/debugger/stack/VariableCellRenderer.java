/*
 * Draws one XSLT variable per list row as an icon followed by an italic type, a bold name, "=" and
 * a plain value, laid out left to right. The constructor builds the label tree once.
 * getListCellRendererComponent refills the text, colours, fonts and border on every call and
 * returns this same panel, so all rows are painted from shared, reused state. The icon is fixed
 * per instance by the global/local flag and is darkened for selected rows.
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

import com.welrozo.xslt.VariableInfo;

public class VariableCellRenderer extends JPanel implements ListCellRenderer
{
	private static final boolean enabled = false;

	/**
	 * Loaded once per class and shared by every renderer instance.
	 */
	private static final ImageIcon globalVariableIcon = ImageLoader.get().getImage( "/com/welrozo/xslt/debugger/ui/icons/GlobalVariable11.gif");
	private static final ImageIcon localVariableIcon = ImageLoader.get().getImage( "/com/welrozo/xslt/debugger/ui/icons/LocalVariable11.gif");

	/**
	 * Used for cells without focus in place of the look-and-feel focus border.
	 */
	private static final EmptyBorder cellBorder = new EmptyBorder(1, 1, 1, 1);

	private JLabel iconLabel = null;
	private JPanel detailPanel = null;
	private JLabel typeLabel = null;
	private JLabel nameLabel = null;
	private JLabel equalsLabel = null;
	private JLabel valueLabel = null;

	private boolean highlighted = false;
	private boolean focused = false;
	/**
	 * Set only in the constructor; it picks which of the two icons every row of this renderer
	 * shows.
	 */
	private boolean globalVariable = false;

	public VariableCellRenderer( boolean globalVariable) 
	{
		// Zero gaps mean the labels' own 2-pixel side borders give the only spacing between parts.
		super( new FlowLayout( FlowLayout.LEFT, 0, 0));

		this.globalVariable = globalVariable;

		this.iconLabel = new JLabel();

		typeLabel = new JLabel();
		typeLabel.setOpaque( false);
		typeLabel.setBorder( new EmptyBorder( 0, 2, 0, 2));
		typeLabel.setFont( typeLabel.getFont().deriveFont( Font.ITALIC));

		this.equalsLabel = new JLabel( "=");
		equalsLabel.setBorder( new EmptyBorder( 0, 2, 0, 2));
		equalsLabel.setOpaque( false);
		equalsLabel.setFont( equalsLabel.getFont().deriveFont( Font.PLAIN));
		equalsLabel.setVisible( true);
		
		this.nameLabel = new JLabel();
		nameLabel.setBorder( new EmptyBorder( 0, 2, 0, 2));
		nameLabel.setOpaque( false);
		nameLabel.setFont( nameLabel.getFont().deriveFont( Font.BOLD));
		// Replaced by the list's colours on every render call.
		nameLabel.setForeground( Color.black);

		this.valueLabel = new JLabel();
		valueLabel.setBorder( new EmptyBorder( 0, 2, 0, 2));
		valueLabel.setOpaque( false);
		valueLabel.setFont( valueLabel.getFont().deriveFont( Font.PLAIN));

		detailPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0));
		detailPanel.setOpaque( false );

		detailPanel.add( typeLabel);
		detailPanel.add( nameLabel);
		detailPanel.add( equalsLabel);
		detailPanel.add( valueLabel);

		add( iconLabel);
		add( detailPanel);
	} 


	/**
	 * Takes family and size from the given font but keeps each label's style: bold name, italic
	 * type, plain "=" and value.
	 */
	public void setLabelFonts( Font font)
	{
		nameLabel.setFont( font.deriveFont( Font.BOLD));
		typeLabel.setFont( font.deriveFont( Font.ITALIC));
		equalsLabel.setFont( font.deriveFont( Font.PLAIN));
		valueLabel.setFont( font.deriveFont( Font.PLAIN));
	}


	public ImageIcon getIcon()
	{
		if ( globalVariable)
			return globalVariableIcon;
		else 
			return localVariableIcon;
	}


	/**
	 * Computed again on each call, so once per selected-row paint; a null icon is returned
	 * unchanged.
	 */
	public ImageIcon getDarkerIcon()
	{
		ImageIcon icon = getIcon();
		
		if ( icon != null)
			icon = ImageUtilities.createDarkerImage( icon);

		return icon;
	}
	

	public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// Only VariableInfo values get colours, icon, fonts and border set.
		if ( value instanceof VariableInfo)
		{
			VariableInfo variable = (VariableInfo)value;
			
			if ( variable != null)
			{
				nameLabel.setText( variable.getName());
				valueLabel.setText( variable.getValue());
				typeLabel.setText( getTypeName( variable.getType()));
			}
			else
			{
				nameLabel.setText( "name");
				valueLabel.setText( "value");
				typeLabel.setText( "type");
			}
	
			// Selected rows take the list's selection colours and the darker icon so the icon
			// stays visible on the selection background.
			if ( isSelected)
			{
				iconLabel.setIcon( getDarkerIcon());
	
				typeLabel.setForeground( list.getSelectionForeground());
				nameLabel.setForeground( list.getSelectionForeground());
				equalsLabel.setForeground( list.getSelectionForeground());
				valueLabel.setForeground( list.getSelectionForeground());
	
				setBackground( list.getSelectionBackground());
			}
			else
			{
				iconLabel.setIcon( getIcon());
	
				typeLabel.setForeground( list.getForeground());
				nameLabel.setForeground( list.getForeground());
				equalsLabel.setForeground( list.getForeground());
				valueLabel.setForeground( list.getForeground());
	
				setBackground( list.getBackground());
			}
	
			// Only the panel is enabled or disabled here; the child labels keep their own state.
			setEnabled( list.isEnabled());
			setLabelFonts( list.getFont());
	
			setBorder( (cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : cellBorder);
		}
		else
		{
			nameLabel.setText( "name");
			valueLabel.setText( "value");
			typeLabel.setText( "type");
		}

		return this;
	}
	

	/**
	 * Maps a numeric type code to a display name; for example, 4 gives "nodeset". Codes not
	 * listed, such as 0 or 7, fall through to "string", the same result as 1.
	 */
	public String getTypeName( int type)
	{
		switch ( type)
		{
		case -1:
			return "unknown";
		case 1:
			return "string";
		case 2:
			return "boolean";
		case 3:
			return "number";
		case 4:
			return "nodeset";
		case 5:
			return "object";
		case 6:
			return "any";
		}
		
		return "string";
	}
}
