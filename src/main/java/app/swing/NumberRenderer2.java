package app.swing;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTable;

/**
 * Numerical format right aligned renderer for JbcGridTable
 **/
public class NumberRenderer2 extends RightAlignedRenderer {
	/**
	 * A DecimalFormat pattern. An invalid one throws when the first cell is rendered, not in the
	 * constructor.
	 */
	private String pattern;

	/**
	 * Create a NumberRenderer with default pattern "######0.0######E0"
	 */
	public NumberRenderer2() {
		// Scientific pattern with the exponent kept a multiple of 7 and up to 8 significant
		// digits, e.g. 1234.5 shows as "1234.5E0".
		this("######0.0######E0");
	}

	/**
	 * Create NumberRenderer with a specific pattern
	 * 
	 * @param pat
	 *            see DecimalFormat
	 */
	public NumberRenderer2(String pat) {
		super();
		pattern = pat;

		// set default locale for pre-1.4 Java Versions
		if (System.getProperty("java.version").compareTo("1.4") < 0)
			setLocale(Locale.getDefault());
	}

	
	/**
	 * Sets the <code>String</code> object for the cell being rendered
	 * to <code>value</code>.
	 * 
	 * @param table	the <code>JTable</code>
	 * @param value the value to assign to the cell at [column, row]
	 * @param isSelected true if cell is selected
	 * @param column the column of the cell being rendered
	 * @param row the row of the cell being rendered
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
		
		// Built on each call so separators follow the renderer's current locale.
		NumberFormat formatter = new DecimalFormat(pattern, new DecimalFormatSymbols(getLocale() ));
		try {
			// The value goes through its string form, so null, non-numeric text or a
			// locale-formatted string such as "1,5" throws and the cell shows zero in this
			// pattern.
			setText(""+formatter.format(new Double("" + value)));	
		} catch (Throwable nfe) {
			setText(""+formatter.format(new Double(0)));	
		}
		
		return this;
	}

}
