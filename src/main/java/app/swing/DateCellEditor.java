/*
 * Edits date cells in a BeanPanel: the cell value is turned into a Date on the way in, and the
 * panel's Date is returned on the way out. The date style chosen at construction drives both the
 * panel's display and the parsing of String values. As in the other spinner editors, the panel is
 * disabled and flagged while loading, then re-enabled and focused on the next event-queue pass.
 */
package app.swing;

import app.spinner.BeanPanel;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DateCellEditor extends DefaultCellEditor {
     
    final BeanPanel dateField;  
	/**
	 * Defaults to MEDIUM. The int constructor runs this() first, which applies MEDIUM to the
	 * panel, then overwrites this field and reapplies the chosen style.
	 */
	int dateStyle = DateFormat.MEDIUM;

	public DateCellEditor(int ds) {
		this();
		dateField.setDateStyle(ds);
		dateStyle = ds;
	}
	
    public DateCellEditor() {
	
        super(new JTextField());
		setClickCountToStart(GridTable.getGlobalCount());
		
		// Initialize Data Field        
        dateField = new BeanPanel();
        dateField.setOpaque(true); //MUST do this for background to show up.
		dateField.setBackground(UIManager.getColor("control"));
		dateField.setAlignment(0);
		dateField.setDateStyle(dateStyle);
		
		this.editorComponent = dateField;
		
		this.delegate = new EditorDelegate() {
		    public void setValue(Object value) {
				try {
					// A Date is used directly, and a Long is read as milliseconds since the epoch.
					// A String is parsed with the editor's style and the panel's locale, so text
					// written in another style throws, and the catch shows the current date. Null
					// also ends in the catch, through value.getClass().
					if (value instanceof Date)
				    	dateField.setDate((Date)value);
					else if (value instanceof Long)
				    	dateField.setDate(new Date(((Long)value).longValue()));
					else if (value.getClass() == long.class) {
						Long v = new Long("" + value);
		    	    	dateField.setDate(new Date(v.longValue()));					
					} else if (value instanceof String) {
						DateFormat df =
						DateFormat.getDateInstance(
							 dateStyle, dateField.getLocale());
	
						Date date = df.parse("" + value);
		    	    	dateField.setDate(date);					
				    } else // must change text to something
						dateField.setDate(new Date()); 
				} catch (Throwable t) { 
					// don't know what to display in case of error so 
					// initialize value
					dateField.setDate(new Date()); 
				}
		    }

		    public Object getCellEditorValue() {
				return dateField.getDate();
		    }
    
			public boolean startCellEditing(EventObject anEvent) {
				return true;
			}
			
			// The panel leaves its own editing mode before the superclass stops editing and the
			// table reads getCellEditorValue.
			public boolean stopCellEditing() {
				dateField.setEditing(false);
				return super.stopCellEditing();
			}
	
            public void cancelCellEditing() {}
			
		};

	}

	public java.awt.Component getTableCellEditorComponent(
		 JTable table, Object value, boolean isSelected, 
		 int row, int column) {
			 
		// mark the editor while its value is loaded
		dateField.putClientProperty("JbcBeans.isTableCellEditor", Boolean.TRUE);
		dateField.setEnabled(false);
		
		 delegate.setValue(value);
	
		SwingUtilities.invokeLater(new Runnable() {
                public void run() {
					
					dateField.putClientProperty("JbcBeans.isTableCellEditor", Boolean.FALSE);
					dateField.setEnabled(true);
					dateField.requestFocus();

                }
        });

		return dateField ;

	}

}
