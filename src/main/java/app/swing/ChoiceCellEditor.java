/*
 * Edits a cell as one choice from a fixed string list shown in a wrapping ListSpinner, and stores
 * the chosen position rather than its text. An Integer or Long cell value selects by index, a
 * String selects the matching item, and anything else, or any failure, falls back to index 0.
 * While the value loads, the spinner is disabled and flagged through a client property. Both are
 * undone and focus is requested on the next event-queue pass.
 */
package app.swing;

import app.spinner.ListSpinner;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ChoiceCellEditor extends DefaultCellEditor {
     
	final ListSpinner choiceField;  

    public ChoiceCellEditor(String list[]) {
        super(new JTextField());
		setClickCountToStart(GridTable.getGlobalCount());
		
		// Initialize Data Field        
        choiceField = new ListSpinner();
        choiceField.setOpaque(true); //MUST do this for background to show up.
		choiceField.setAlignment(0);
		// Wrap-around lets stepping past the last item return to the first.
		choiceField.setWrapAround(true);
		choiceField.setItems(list);
		choiceField.setBackground(UIManager.getColor("control"));

		this.editorComponent = choiceField;
		
		this.delegate = new EditorDelegate() {
		    public void setValue(Object value) {
				// A null value fails at value.getClass(), and the catch then selects index 0. Any
				// exception thrown by the spinner calls also ends there.
				try {
					if (value instanceof Integer)
				    	choiceField.setSelectedIndex(((Integer)value).intValue());
					else if (value instanceof Long)
				    	choiceField.setSelectedIndex(((Long)value).intValue());
					else if (value.getClass() == int.class) {
						Integer v = new Integer("" + value);
		    	    	choiceField.setSelectedIndex(v.intValue());					
					} else if (value.getClass() == long.class) {
						Integer v = new Integer("" + value);
						choiceField.setSelectedIndex(v.intValue());					
					} else if (value instanceof String) {
						choiceField.selectItem("" + value);					
				    } else // must change text to something
						choiceField.setSelectedIndex(0);
				} catch (Throwable t) { 
					// don't know what to display in case of error so 
					// initialize value
					choiceField.setSelectedIndex(0);
				}
		    }

		    // Returns the selected index as an Integer. With items {"Low","High"}, choosing "High"
		    // writes 1 to the model, not the text.
		    public Object getCellEditorValue() {
			return new Integer(choiceField.getSelectedIndex());
		    }

		};

    }


	public java.awt.Component getTableCellEditorComponent(
		 JTable table, Object value, boolean isSelected, 
		 int row, int column) {
			 
		// mark the editor while its value is loaded
		choiceField.putClientProperty("JbcBeans.isTableCellEditor", Boolean.TRUE);
		choiceField.setEnabled(false);
		
		 delegate.setValue(value);
	
		// Runs after the table has installed the editor, so the re-enabled field can take focus.
		SwingUtilities.invokeLater(new Runnable() {
                public void run() {
					
					choiceField.putClientProperty("JbcBeans.isTableCellEditor", Boolean.FALSE);
					choiceField.setEnabled(true);
					choiceField.requestFocus();

                }
        });

		return choiceField ;

	}
	
	
}
