/*
 * Edits a boolean cell by flipping it the moment editing starts. The editor shows an empty colored
 * label, stores the negated value in its delegate and commits it on the next event-queue pass. The
 * table therefore gets the toggled Boolean with no further input, once the click count from
 * GridTable.getGlobalCount() is reached.
 */
package app.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class BooleanCellEditor extends DefaultCellEditor {
    
	final JLabel label;
		
    public BooleanCellEditor() {
        // The text field only satisfies the superclass constructor. editorComponent and delegate
        // are replaced below, so the field is never shown.
        super(new JTextField());
		setClickCountToStart(GridTable.getGlobalCount());
      
        label = new JLabel();
        label.setOpaque(true); //MUST do this for background to show up.
        this.editorComponent = label;
		
        // The delegate just holds the value, and getCellEditorValue returns whatever setValue last
        // stored.
        this.delegate = new EditorDelegate() {
			/* Object value stores delegate value */

			public void setValue(Object value) {
				this.value = value;
			}

			public Object getCellEditorValue() {
				return this.value;
			}
			
		};
    }
 
    public java.awt.Component getTableCellEditorComponent(
		 JTable table, Object value, boolean isSelected, 
		 int row, int column) {
				
		// Only a Boolean TRUE becomes FALSE. Null, FALSE or any other object, such as the string
		// "true", becomes TRUE.
		if (value instanceof Boolean && ((Boolean)value).booleanValue())					
		   this.delegate.setValue(Boolean.FALSE);
		else
		   this.delegate.setValue(Boolean.TRUE);   
		   
		if (isSelected) {
		   label.setForeground(table.getSelectionForeground());
           label.setBackground(table.getSelectionBackground());
        }
        else {
           label.setForeground(table.getForeground());
           label.setBackground(table.getBackground());
        }
                        
        label.setFont(table.getFont());
          

		// Same striping as BaseTableRenderer. It runs after the plain colors above, so unselected
		// odd rows end up with the stripe color.
		Color cellOddColor = table.getBackground();
		if (table instanceof GridTable) {
			cellOddColor = ((GridTable)table).getBackgroundColor();
		}
		if ( ! isSelected && ((row|1) == row) ) {
			label.setBackground(cellOddColor );
		} else if ( ! isSelected ) {
			label.setBackground( table.getBackground());
		}


		// Stopping later rather than here lets the table install the label first; stopCellEditing
		// then hands the flipped value back to the table.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				stopCellEditing();
			}
		});

        
        label.invalidate();

		return label;
    }
	
}
