/*
 * Shows date cells in the fixed year-month-day form produced by java.sql.Date.toString,
 * independent of locale, and keeps BaseTableRenderer's colors. Date and Long values (milliseconds
 * since the epoch) are converted, and Strings are shown unchanged. Anything else, null included,
 * shows the current date.
 */
package app.swing;

import java.awt.Component;
import java.util.Date;
import java.util.Locale;

import javax.swing.JTable;

public class SqlDateRenderer extends BaseTableRenderer {

   
	
	public SqlDateRenderer() {
			
		// Runtimes before 1.4 get the default locale set explicitly
		if (System.getProperty("java.version").compareTo("1.4") < 0) {
        		setLocale(Locale.getDefault());
	    }
			
	}

	
	public String formatSqlDate(Date date) {
		String value = "";
		
		try {
			// Any exception, such as one from a null date, leaves the empty string.
			java.sql.Date df = 
			new java.sql.Date(date.getTime());
			value += df;

		} catch (Throwable t) {
		}

		return value;		
	}
	
	public Component getTableCellRendererComponent(
		JTable table, Object value,
		boolean isSelected, boolean hasFocus,
		int row, int column) {
			
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		try {
			if (value instanceof Date) 
				setText(formatSqlDate((Date)value));
			else if (value instanceof Long) {
				setText(formatSqlDate(new Date(((Long)value).longValue())));
			} else if (value.getClass() == long.class) {
				Long v = new Long("" + value);
				setText(formatSqlDate(new Date(v.longValue())));
			} else if (value instanceof String)
				setText(value.toString() );
            else // must change text to something
				setText(formatSqlDate(new Date()));
				
		} catch (Throwable t) {

			setText(formatSqlDate(new Date()));
		}
				
		
        return this;		
	}	
			

   

}
