package app.swing;

import app.spinner.NumericSpinner2;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Edits long cells in a NumericSpinner2 bounded by min and max, replacing the JTextField given to
 * super.
 */
public class LongCellEditor extends DefaultCellEditor {
     
	final NumericSpinner2 longField;  

    public LongCellEditor(long min, long max) {
        super(new JTextField());
		setClickCountToStart(GridTable.getGlobalCount());
		
		// Initialize Data Field        
        longField = new NumericSpinner2();
        longField.setOpaque(true); //MUST do this for background to show up.
		longField.setMinValue(min);
		longField.setMaxValue(max);
		longField.setBackground(UIManager.getColor("control"));

		this.editorComponent = longField;
		this.delegate = new EditorDelegate() {
		    // Parsed through the string form, so "12.0" or any non-number resets the field to 0.
		    public void setValue(Object value) {
			try {
				// if null we'll leave the component alone
				if (value != null)
				   longField.setValue(
				   	new Long("" + value).longValue());
			} catch (Throwable t) { 
				// don't know what to display in case of error so 
				// initialize value
				longField.setValue(0L);
			}
		    }

		    public Object getCellEditorValue() {
			return new Long(longField.getValue());
		    }

		};

    }


	public java.awt.Component getTableCellEditorComponent(
		 JTable table, Object value, boolean isSelected, 
		 int row, int column) {
			 
		// mark the editor while its value is loaded
		longField.putClientProperty("JbcBeans.isTableCellEditor", Boolean.TRUE);
		// The field is disabled while the value loads, then re-enabled and focused on a later
		// event-queue pass.
		longField.setEnabled(false);
		
		 delegate.setValue(value);
	
		SwingUtilities.invokeLater(new Runnable() {
                public void run() {
					
					longField.putClientProperty("JbcBeans.isTableCellEditor", Boolean.FALSE);
					longField.setEnabled(true);
					longField.requestFocus();

                }
        });

		return longField ;

	}
	
	
}
