package app.swing;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JTable;

/**
 * DateTime format renderer for JbcGridTable
 **/
public class DateRenderer2 extends BaseTableRenderer {
	// Date Format
	/**
	 * Specifies FULL DateFormat
	 * 
	 * @see DateFormat
	 */
	public static final int FULL = DateFormat.FULL;

	/**
	 * Specifies LONG DateFormat
	 * 
	 * @see DateFormat
	 */
	public static final int LONG = DateFormat.LONG;

	/**
	 * Specifies MEDIUM DateFormat
	 * 
	 * @see DateFormat
	 */
	public static final int MEDIUM = DateFormat.MEDIUM;

	/**
	 * Specifies FULL DateFormat
	 * 
	 * @see DateFormat
	 */
	public static final int FULL_STYLE = DateFormat.FULL;

	/**
	 * Specifies LONG DateFormat
	 * 
	 * @see DateFormat
	 */
	public static final int LONG_STYLE = DateFormat.LONG;

	/**
	 * Specifies MEDIUM DateFormat
	 * 
	 * @see DateFormat
	 */
	public static final int MEDIUM_STYLE = DateFormat.MEDIUM;

	/**
	 * Specifies SHORT DateFormat
	 * 
	 * @see DateFormat
	 */
	public static final int SHORT = DateFormat.SHORT;

	/**
	 * Default DateFormat (MEDIUM)
	 */
	public static final int DEFAULT_STYLE = MEDIUM_STYLE;

	/**
	 * One style drives both the date and the time half of the text, so MEDIUM gives a medium date
	 * and a medium time.
	 */
	private int style = DEFAULT_STYLE;

	/**
	 * Create a DateRenderer with default style (MEDIUM)
	 */
	public DateRenderer2() {
		super();

		// set default locale for pre-1.4 Java Versions
		if (System.getProperty("java.version").compareTo("1.4") < 0)
			setLocale(Locale.getDefault());
	}
	
	/**
	 * Create DateRenderer with a specific style
	 * 
	 * @param style
	 */
	public DateRenderer2(int style) {
		// this() runs first, so the locale check happens before the style is stored. The style is
		// only read at render time.
		this();
		this.style = style;
	}

	/**
	 * Returns a formatted date/time string.
	 */
	public String formatDateTime(Date d) {
		String str = "";

		// Text is "<date> - <time>" in the renderer's locale. If the time part throws, the date
		// and separator are kept. If the date part throws, the result is empty.
		try {
			str = DateFormat.getDateInstance(style, getLocale()).format(d);
			str = str + " - ";
			DateFormat dtf = DateFormat.getTimeInstance(style, getLocale());
			str = str + dtf.format(d);
		} catch (Throwable nfe) {
		}
		return str;
	}


	/**
	 * Sets the <code>String</code> object for the cell being rendered to
	 * <code>value</code>.
	 * 
	 * @param table
	 *            the <code>JTable</code>
	 * @param value
	 *            the value to assign to the cell at [column, row]
	 * @param isSelected
	 *            true if cell is selected
	 * @param column
	 *            the column of the cell being rendered
	 * @param row
	 *            the row of the cell being rendered
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// The base call sets colors and focus state first, and the text it sets is replaced below.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);

		// A null value fails at value.getClass() and lands in the catch, so empty cells show the
		// current date and time.
		try {
			if (value instanceof Date) {
				setText(formatDateTime((Date) value));
			} else if (value instanceof Long) {
				// A Long is read as milliseconds since the epoch.
				Date dt = new Date(((Long) value).longValue());
				setText(formatDateTime(dt));
			} else if (value.getClass() == long.class) {
				Long lg = new Long("" + value);
				Date dt = new Date(lg.longValue());
				setText(formatDateTime(dt));
			} else if (value instanceof String) {
				// Strings are shown as given, without parsing or reformatting.
				setText(value.toString());
			} else {
				// Any other type also shows the current date and time rather than the value.
				setText(formatDateTime(new Date()));
			}
		} catch (Throwable ex) {
			setText(formatDateTime(new Date()));
		}

		return this;
	}
}
