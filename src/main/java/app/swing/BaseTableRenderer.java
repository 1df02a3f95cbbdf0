/*
 * Paints table cells with alternating row backgrounds on top of the default renderer's text and
 * selection handling. Unselected odd rows take the GridTable's background color when the table is
 * a GridTable, and unselected even rows take the table's own background.
 */
package app.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class BaseTableRenderer extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value,
		  boolean isSelected, boolean hasFocus, int row, int column) {
		
		Component superComponent = 
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
		
		 Color cellOddColor = table.getBackground();
		if (table instanceof GridTable) {
			cellOddColor = ((GridTable)table).getBackgroundColor();
		}
		// row|1 equals row only when bit zero is set, so rows 1, 3 and 5 get the stripe color,
		// while row 2 (2|1 = 3) falls to the else branch. Selected cells keep the colors the super
		// call set.
		if ( ! isSelected && ((row|1) == row) ) {
			superComponent.setBackground(cellOddColor);
		} else if ( ! isSelected ) {
			superComponent.setBackground(table.getBackground());
		}

		return superComponent;
	}



}
