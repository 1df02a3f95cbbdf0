/*
 * Shows date cells as text formatted by DateFormat, in a chosen style (MEDIUM unless set) and the
 * renderer's locale, and keeps BaseTableRenderer's colors. Date and Long values are formatted and
 * Strings are shown as given. Anything else, null included, shows the current date.
 */
package app.swing;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JTable;

public class DateRenderer extends BaseTableRenderer {

	public static final int FULL_STYLE = DateFormat.FULL;
	public static final int LONG_STYLE = DateFormat.LONG;
	public static final int MEDIUM_STYLE = DateFormat.MEDIUM;

	public static final int LEFT_ALIGN = 0;
	public static final int CENTER_ALIGN = 1;
	public static final int RIGHT_ALIGN = 2;
	public static final int JUSTIFY_ALIGN = 3;
	public static final int DEFAULT_STYLE = MEDIUM_STYLE;
	
	private int dateStyle = DEFAULT_STYLE;

	public DateRenderer() {

		// Runtimes before 1.4 get the default locale set explicitly
		if (System.getProperty("java.version").compareTo("1.4") < 0) {
			setLocale(Locale.getDefault());
		}

	}

	public DateRenderer(int style) {
		this();
		dateStyle = style;
	}

	public String formatDate(Date date) {
		String value = "";

		// Any formatting exception, such as one from a null date, yields an empty string.
		try {
			DateFormat df = DateFormat.getDateInstance(dateStyle, getLocale());
			
			value = df.format(date);

		} catch (Throwable t) {
		}

		return value;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// The super call applies colors and striping; the text it sets is replaced below.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);

		try {
			// A Long counts milliseconds since the epoch. A null value throws at getClass() and is
			// caught, so the cell shows today's date.
			if (value instanceof Date)
				setText(formatDate((Date) value));
			else if (value instanceof Long) {
				setText(formatDate(new Date(((Long) value).longValue())));
			} else if (value.getClass() == long.class) {
				Long v = new Long("" + value);
				setText(formatDate(new Date(v.longValue())));
			} else if (value instanceof String)
				setText(value.toString());
			else // must change text to something
				setText(formatDate(new Date()));

		} catch (Throwable t) {

			setText(formatDate(new Date()));
		}

		return this;
	}

}
