/*
 * Renders boolean cells as a centered check box, or a caller-supplied toggle button, with the same
 * selection colors and odd-row striping as BaseTableRenderer. The class is a JToggleButton only to
 * host the TableCellRenderer role. Each call returns the wrapped button, or an empty label for
 * null values, and never this.
 */
package app.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class CheckBoxRenderer extends JToggleButton implements TableCellRenderer {

	/**
	 * One button is shared by every cell this renderer paints. Each call resets its colors, font
	 * and checked state, so nothing carries over between cells.
	 */
	JToggleButton component;
	JLabel label;
	
	public CheckBoxRenderer() {
		super();
		
		
		label = new JLabel();
		label.setOpaque(true);

		component = new JCheckBox();
		component.setHorizontalAlignment(SwingConstants.CENTER);
		component.setOpaque(true);
		component.updateUI();
	}

	/**
	 * Uses the given button as it is; unlike the no-argument constructor, it sets no alignment or
	 * opacity here.
	 */
	public CheckBoxRenderer(JToggleButton cb) {

		super();
		
		label = new JLabel();
		label.setOpaque(true);

		component = cb;
		component.updateUI();
	}
	
	// Forwards look-and-feel updates to the wrapped button only
	public void updateUI() {
		// The JToggleButton superclass constructor runs updateUI before component is assigned, so
		// the null check keeps that early call from failing.
		if (component != null) { 
		   component.updateUI();
		   component.setOpaque(true);
		}
	}	

		

	public JToggleButton getCheckBox() {
		return component;	
	}
	
	public Component getTableCellRendererComponent(
		 JTable table, Object value, 
		 boolean isSelected, boolean hasFocus, int row, int column) {
		 
		if (isSelected) {
		   component.setForeground(table.getSelectionForeground());
           component.setBackground(table.getSelectionBackground());
        }
        else {
           component.setForeground(table.getForeground());
           component.setBackground(table.getBackground());
                        
        }	
		component.setFont(table.getFont());
                 
        if (hasFocus && table.isCellEditable(row, column)) {
        }

		Color cellOddColor = table.getBackground();
		if (table instanceof GridTable) {
			cellOddColor = ((GridTable)table).getBackgroundColor();
		}
		if ( ! isSelected && ((row|1) == row) ) {
			component.setBackground(cellOddColor);
		} else if ( ! isSelected ) {
			component.setBackground(table.getBackground());
		}



	 	// For a null value, the label takes the background just computed, so the empty cell
	 	// matches its row's stripe.
	 	if (value == null) {
			// an empty label stands in for null values
			label.setBackground(component.getBackground());
	
			return label;
		}


		// A Boolean TRUE, or any value whose string form is exactly "true", checks the box.
		// "TRUE", "yes" and 1 leave it unchecked.
		if ((value instanceof Boolean) && (((Boolean)value).booleanValue()) ) {
			component.setSelected(true); 
        } else if ("true".equals(""+value)) {
			component.setSelected(true); 
		} else { 
			component.setSelected(false); 
        }		 

		return component;
    }

	
}
