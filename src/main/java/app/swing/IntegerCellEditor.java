package app.swing;

import java.awt.Component;

import app.spinner.SpinnerField;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Edits integer cells in a SpinnerField bounded by min and max. The JTextField passed to super is
 * replaced as the editor component.
 */
public class IntegerCellEditor extends DefaultCellEditor {
     
	final SpinnerField intField;  

    public IntegerCellEditor(int min, int max) {
        super(new JTextField());
		setClickCountToStart(GridTable.getGlobalCount());
		
		// Initialize Data Field        
        intField = new SpinnerField();
        intField.setOpaque(true); //MUST do this for background to show up.
		intField.setMinimum(min);
		intField.setMaximum(max);
		intField.setBackground(UIManager.getColor("control"));

		this.editorComponent = intField;
		this.delegate = new EditorDelegate() {
		    // A value that does not parse as an integer, such as "2.5", resets the field to 0.
		    public void setValue(Object value) {
			try {
				// if null we'll leave the component alone
				if (value != null)
				   intField.setValue(new Integer(""+ value));
			} catch (Throwable t) { 
				// don't know what to display in case of error so 
				// initialize value
				intField.setValue(0);
			}
		    }

		    public Object getCellEditorValue() {
			return new Integer(intField.getValue());
		    }


		};
    }


	public java.awt.Component getTableCellEditorComponent(
		 JTable table, Object value, boolean isSelected, 
		 int row, int column) {
			 
		// mark the editor while its value is loaded
		intField.putClientProperty("JbcBeans.isTableCellEditor", Boolean.TRUE);
		// The field stays disabled while the value loads. It is re-enabled and focused on a later
		// event-queue pass, after the table has added it.
		intField.setEnabled(false);
		
		 delegate.setValue(value);
	
		SwingUtilities.invokeLater(new Runnable() {
                public void run() {
					
					intField.putClientProperty("JbcBeans.isTableCellEditor", Boolean.FALSE);
					intField.setEnabled(true);
					intField.requestFocus();

                }
        });

		return intField ;

	}
	
	
}
