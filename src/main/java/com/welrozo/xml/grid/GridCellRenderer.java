package com.welrozo.xml.grid;

import app.swing.BaseTableRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.dom4j.Node;

/**
 * The table cell renderer.
 *
 */
public class GridCellRenderer extends BaseTableRenderer {
	/**
	 * One instance renders every cell, so colors, border and font are reset on each call before
	 * the cell-specific changes.
	 */
	private Color foreground;
	private Color background;
	private Border focusBorder;
	private GridPanel grid;
	private GridTableNode cell;

	/**
	 * Creates a new GridCellRenderer
	 */	
	public GridCellRenderer( GridPanel grid) {
		super();
		this.grid = grid;
		
		// Plain Color copies of the look-and-feel table colors are kept as the defaults.
		foreground = new Color( UIManager.getColor( "Table.foreground").getRGB());
		background = new Color( UIManager.getColor( "Table.background").getRGB());
	    focusBorder = UIManager.getBorder( "Table.focusCellHighlightBorder");
	}

	/**
	 * Returns the default table cell renderer.
	 *
	 * @param table the <code>JTable</code>
	 * @param value the value to assign to the cell at <code>[row, column]</code>
	 * @param isSelected true if cell is selected
	 * @param hasFocus true if cell has focus
	 * @param row the row of the cell to render
	 * @param column the column of the cell to render
	 * @return the default table cell renderer
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Reset first, because a previous cell may have left red or highlight colors on this
		// shared component.
		super.setForeground( foreground);
		super.setBackground( background);
		
		// Reset from the table so the bold or plain font below is derived from the table font
		// rather than from the previous cell's font.
		setFont( table.getFont());

		if (hasFocus) {
			setBorder( focusBorder);

			if (table.isCellEditable( row, column)) {
				setBackground( GridConstants.SELECTION_COLOR);
				setForeground( GridConstants.TEXT_COLOR);
			} 
		} else if (!isSelected) {
			setBorder( noFocusBorder);
		} else if( grid.getSelectedCell() != null) {
			if( value == grid.getSelectedCell()) {
				setBorder( focusBorder);
				setBackground( GridConstants.SELECTION_COLOR);
				setForeground( GridConstants.TEXT_COLOR);
			} else {
				setBorder( noFocusBorder);
			}
		} else {
			setBorder( noFocusBorder);
		}
			
		if( value != null && table != null) {
			if( value instanceof GridTableNode) {
				cell = (GridTableNode)value;

				// Elements that are not text-only are shown in bold, and everything else in plain.
				if( cell.getNodeType() == Node.ELEMENT_NODE && !cell.isTextOnly()) {
					setFont( getFont().deriveFont( Font.BOLD));
					setText( value.toString());
				} else {
					setFont( getFont().deriveFont( Font.PLAIN));

					// With attributes shown, a cell that has children but empty text is marked by
					// a red asterisk.
					if( grid.isShowingAttributes() && cell.hasChildren() && cell.toString().length() == 0) {
						setText( "*");
						setForeground( Color.RED);
					} else if( grid.isGridShown() && !cell.isVisible()) {
						setText( value.toString());
						setForeground( Color.RED);
					} else {
						setText( value.toString());
					}
				}
			} else {
				setFont( getFont().deriveFont( Font.PLAIN));
				setText( value.toString());
			}
		} else {
			// A null value renders as an empty cell.
			setText( null);
		}
		
		return this;
	}
}
