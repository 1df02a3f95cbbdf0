/*
 * Renders any value as a number, formatted with a DecimalFormat pattern ("#,##0.00" by default)
 * and the renderer's locale for separators. The value goes through its string form into a Double,
 * so 1234.5 shows as "1,234.50" in an English locale. Null or non-numeric text shows as zero in
 * the pattern, "0.00" by default.
 */
package app.swing;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTable;

public class NumberRenderer extends BaseTableRenderer {
	
	private String pattern;
	
	public NumberRenderer() {
		this("#,##0.00");
	}

	public NumberRenderer(String pat) {
		
		pattern = pat;

	    if (System.getProperty("java.version").compareTo("1.4") < 0) {
        		setLocale(Locale.getDefault());
	    }
	}
	
	
	
	public Component getTableCellRendererComponent(
		JTable table, Object value,
		boolean isSelected, boolean hasFocus,
		int row, int column) {
			
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		java.text.NumberFormat df = new DecimalFormat(pattern, new DecimalFormatSymbols(getLocale()));
					
		try {
			setText(""+df.format(new Double(""+value)));
		} catch (Throwable t) {	 
			setText(""+df.format(new Double(0)));
		}			
		
        return this;		
	}	
		
	
	
}
