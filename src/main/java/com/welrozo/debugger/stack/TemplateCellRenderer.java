/*
 * Draws the cells of the debugger's template views, for both lists and trees, as an icon, a bold
 * title, optional name, match, mode and priority attributes and a grey bracketed detail. A single
 * instance is reused for every cell: showItem fills the labels from a TraceEventInfo or a
 * LocationInfo. Each getter then sets colours, font and border for that cell and returns the same
 * panel. Because nothing is rebuilt between cells, every branch must set each attribute row's
 * visibility itself, or a row shown for one cell would appear on the next.
 */
package com.welrozo.debugger.stack;

import com.welrozo.xngreditor.FileNames;
import com.welrozo.xslt.LocationInfo;
import com.welrozo.xslt.TraceEventInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.tree.TreeCellRenderer;

import org.bounce.image.ImageLoader;
import org.bounce.image.ImageUtilities;

public class TemplateCellRenderer extends JPanel
	implements          ListCellRenderer, TreeCellRenderer
{
    /**
     * Used only by the tree path. A selected tree cell gets a one-pixel shadow-coloured line
     * around the attributes, and an unselected one gets an empty border of the same width so the
     * text does not shift.
     */
    private final static Border FOCUS_BORDER = new LineBorder( UIManager.getColor( "controlShadow"), 1);
    private final static Border EMPTY_BORDER = new EmptyBorder( 1, 1, 1, 1);

	private static final boolean DEBUG = false;
	
    private final static ImageIcon INPUT_ICON 
    				= ImageLoader.get().getImage( "/com/welrozo/xslt/debugger/ui/icons/Input11.gif");

    private final static ImageIcon OUTPUT_ICON 
    				= ImageLoader.get().getImage( "/com/welrozo/xslt/debugger/ui/icons/Output11.gif");

    private final static ImageIcon TRANSFORMATION_ICON 
    				= ImageLoader.get().getImage( "/com/welrozo/xslt/debugger/ui/icons/Transformation11.gif");

	private final static EmptyBorder CELL_BORDER = new EmptyBorder( 1, 1, 1, 1);

    private     JPanel                  emptyPanel          = null;
    private     JPanel                  attributesPanel     = null;

    private     JLabel                  iconLabel           = null;
    private     JLabel                  titleLabel          = null;

    private     AttributeRow            matchRow            = null;
    private     AttributeRow            nameRow             = null;
    private     AttributeRow            modeRow             = null;
    private     AttributeRow            priorityRow         = null;
    
    private     JLabel                  detailLabel         = null;

	private boolean 					highlighted = false;

    public TemplateCellRenderer() {
        super( new FlowLayout( FlowLayout.LEFT, 0, 0));

            iconLabel = new JLabel();
            iconLabel.setBorder( new EmptyBorder( 2, 0, 0, 0));
            
            // The rows are created once and added after the title in this order; hidden rows take
            // no space, because FlowLayout lays out only visible components.
            matchRow = new AttributeRow( this, "match");
            nameRow = new AttributeRow( this, "name");
            modeRow = new AttributeRow( this, "mode");
            priorityRow = new AttributeRow( this, "priority");
        
            titleLabel = new JLabel();
            titleLabel.setBorder( new EmptyBorder(0, 2, 0, 2));
            titleLabel.setOpaque(false);
            titleLabel.setFont( titleLabel.getFont().deriveFont( Font.BOLD));
            titleLabel.setForeground( Color.black);
            
            detailLabel = new JLabel();
            detailLabel.setBorder( new EmptyBorder(0, 2, 0, 2));
            detailLabel.setOpaque(false);
            detailLabel.setFont( detailLabel.getFont().deriveFont( Font.PLAIN));
            detailLabel.setForeground( Color.gray);

            attributesPanel     = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0));
            
            attributesPanel.setOpaque(false);
            attributesPanel.add( titleLabel);
            attributesPanel.add( matchRow);
            attributesPanel.add( nameRow);
            attributesPanel.add( modeRow);
            attributesPanel.add( priorityRow);
            attributesPanel.add( detailLabel);
            
        add( iconLabel);
        add( attributesPanel);
    }

	/**
	 * Called on every list render with the list's font, so the title stays bold and the detail
	 * plain in whatever font the list uses; the attribute rows keep the fonts set at construction.
	 */
	public void applyFont( Font font) {
		titleLabel.setFont( font.deriveFont( Font.BOLD));		
		detailLabel.setFont( font.deriveFont( Font.PLAIN));
	}

    /**
     * Maps an item kind to its icon: 1 or 2 gives the transformation icon, 3 or 4 the input icon,
     * and any other value, including 0 or negatives, the output icon. Example: a LocationInfo
     * whose offset is 3 is drawn with the input icon.
     */
    public ImageIcon iconFor( int kind) {
        switch ( kind) {
            case 1 :
            case 2 : {
                return TRANSFORMATION_ICON;
            }

            case 3 :
            case 4 : {
                return INPUT_ICON;
            }
        }

        // default
        return OUTPUT_ICON;
    }

	/**
	 * Gives the darker variant used for selected cells; a null icon is returned as it is instead
	 * of being passed to ImageUtilities.
	 */
	public ImageIcon getDarkIcon( int kind) {
		ImageIcon icon = iconFor( kind);
		
		if ( icon != null) {
			icon = ImageUtilities.createDarkerImage( icon);
		}
		
		return icon;
	}

    public void showItem( Object item, boolean isSelected) {
        if ( item instanceof TraceEventInfo) {
            TraceEventInfo   trace      = (TraceEventInfo)item;

            // A trace event is always titled as a template and drawn with the kind 1 icon;
            // trace.getKind() only feeds the detail text.
            titleLabel.setText( "xsl:template");
            
            // The trace's id, value, uri and prefix are shown in the name, match, mode and
            // priority rows. A value that is null or only whitespace hides its row, so a template
            // with only a value shows just the match row.
            String id = trace.getId();
            
            if ( id != null && id.trim().length() > 0) {
	            nameRow.setVisible( true);
	            nameRow.setValue( id);
            } else {
	            nameRow.setVisible( false);
            }
            
            String match = trace.getValue();
            
            if ( match != null && match.trim().length() > 0) {
	            matchRow.setVisible( true);
	            matchRow.setValue( match);
            } else {
	            matchRow.setVisible( false);
            }
            
            String mode = trace.getUri();
            
            if ( mode != null && mode.trim().length() > 0) {
	            modeRow.setVisible( true);
	            modeRow.setValue( mode);
            } else {
	            modeRow.setVisible( false);
            }
            
            String priority = trace.getPrefix();
            
            if ( priority != null && priority.trim().length() > 0) {
	            priorityRow.setVisible( true);
	            priorityRow.setValue( priority);
            } else {
	            priorityRow.setVisible( false);
            }
            
            setDetailText( trace.getKind());
            
            if ( isSelected) {
                iconLabel.setIcon( getDarkIcon( 1));
            } else {
                iconLabel.setIcon( iconFor( 1));
            }
        } else if ( item instanceof LocationInfo) {
	        // A location has no template attributes, so all four rows are hidden before the title
	        // and detail are set, and its offset selects the icon through iconFor.
	        nameRow.setVisible( false);
	        matchRow.setVisible( false);
	        priorityRow.setVisible( false);
	        modeRow.setVisible( false);
        	
            LocationInfo        location    = (LocationInfo)item;

            titleLabel.setText( location.getName());
            
            setDetailText( location.getPath());
            
            if ( isSelected) {
                iconLabel.setIcon( getDarkIcon( location.getOffset()));
            } else {
                iconLabel.setIcon( iconFor( location.getOffset()));
            }
        }
    }

	/**
	 *	List Cell Renderer
	 */
    public Component getListCellRendererComponent(
                        JList list,
                        Object value,           // value to display
                        int index,              // cell index
                        boolean isSelected,     // is the cell selected
                        boolean cellHasFocus    // the list and the cell have the focus
                    )
    {
        // Content comes first, then colours: showItem never touches foregrounds, so this call sets
        // them for the title and the four rows, and the detail label keeps the grey set in the
        // constructor.
        showItem( value, isSelected);

        if (isSelected) {
			titleLabel.setForeground( list.getSelectionForeground());
			matchRow.setForeground( list.getSelectionForeground());
			nameRow.setForeground( list.getSelectionForeground());
			priorityRow.setForeground( list.getSelectionForeground());
			modeRow.setForeground( list.getSelectionForeground());
            // The panel takes the selection background; its children are not opaque, so the colour
            // shows through behind them.
            setBackground( list.getSelectionBackground());
        } else {
			titleLabel.setForeground( list.getForeground());
			matchRow.setForeground( list.getForeground());
			nameRow.setForeground( list.getForeground());
			priorityRow.setForeground( list.getForeground());
			modeRow.setForeground( list.getForeground());
            setBackground( list.getBackground());
        }
 
        setEnabled(list.isEnabled());

		applyFont( list.getFont());

        // A focused cell gets the look and feel's focus highlight border, any other cell the
        // one-pixel empty border.
        setBorder( cellHasFocus ? UIManager.getBorder( "List.focusCellHighlightBorder") : CELL_BORDER);
        
        return this;
    }

	private void setDetailText( String s) {
        // The detail shows only what FileNames.getName returns for the string, wrapped in square
        // brackets.
        detailLabel.setText( "[" + FileNames.getName( s) + "]");
	}
    
	/**
	 *	Tree Cell Renderer
	 */
    public Component getTreeCellRendererComponent(
                        JTree tree,
                        Object value,
                        boolean selected,
                        boolean expanded,
                        boolean leaf,
                        int row,
                        boolean hasFocus
                    ) {
		// The tree paints its own background, so the panel is made transparent and selection is
		// shown by the attributes border instead of a fill colour.
		setOpaque( false);
		
        // Only ElementNode values carry an item to show; for any other value the attribute rows
        // are hidden.
        if ( value instanceof ElementNode) {
 			showItem( ((ElementNode)value).getItem(), selected);
 		} else {
	        priorityRow.setVisible( false);
	        modeRow.setVisible( false);
	        nameRow.setVisible( false);
	        matchRow.setVisible( false);
        }
        
        if ( selected) {
            attributesPanel.setBorder( FOCUS_BORDER);
        } else {
            attributesPanel.setBorder( EMPTY_BORDER);
        }

        return this;
    }
    
	/**
	 * One attribute shown as a bold red name, an equals sign and a quoted value, laid out left to
	 * right with no gaps between components.
	 */
	private static class AttributeRow extends JPanel {
		private JLabel nameLabel;
		private JLabel separatorLabel;
		private JLabel valueLabel;
		
		private final TemplateCellRenderer owner;
		
		public AttributeRow( TemplateCellRenderer owner, String name) {
			super( new FlowLayout( FlowLayout.LEFT, 0, 0));
			
			this.owner = owner;
			
			nameLabel = null;
			separatorLabel = null;
			valueLabel = null;
			
			setOpaque( false);
			
			separatorLabel = new JLabel( "=");
            separatorLabel.setBorder( new EmptyBorder(0, 0, 0, 0));
            separatorLabel.setOpaque( false);
            separatorLabel.setFont( 
				separatorLabel.getFont().deriveFont( Font.PLAIN));
            separatorLabel.setVisible( true);
	        
            nameLabel = new JLabel( name);
            nameLabel.setBorder( new EmptyBorder(0, 2, 0, 2));
            nameLabel.setOpaque( false);
            nameLabel.setFont( nameLabel.getFont().deriveFont( Font.BOLD));
            nameLabel.setForeground( Color.red);

            valueLabel = new JLabel();
            valueLabel.setBorder( new EmptyBorder(0, 2, 0, 2));
            valueLabel.setOpaque( false);
            valueLabel.setFont(	valueLabel.getFont().deriveFont( Font.PLAIN));
            valueLabel.setForeground( Color.black);
            
            add( nameLabel);
			add( separatorLabel);
            add( valueLabel);
                
		}
		
		/**
		 * Recolours all three labels, the name included, and does not call the superclass, so the
		 * panel's own foreground is left unchanged.
		 */
		public void setForeground( Color c) {
			// Called by the superclass constructor before the labels exist
			if ( nameLabel != null) {
				nameLabel.setForeground( c);
				separatorLabel.setForeground( c);
				valueLabel.setForeground( c);
			}
		}
		
		public void setValue( String value) {
			// Wraps the value in double quotes: setValue("node()") puts "node()" with its quotes
			// after the equals sign, so the row reads match = "node()" with the labels' padding.
			valueLabel.setText( "\"" + value + "\"");
		}
	}
}
