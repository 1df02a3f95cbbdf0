/*
 * Shows time-of-day cells formatted by DateFormat.getTimeInstance, in a chosen style (MEDIUM
 * unless set) and the renderer's locale, and keeps BaseTableRenderer's colors. Date and Long
 * values are formatted and Strings pass through unchanged. Anything else, null included, shows the
 * current time.
 */
package app.swing;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JTable;

public class TimeRenderer extends BaseTableRenderer {

	public static final int FULL_TIME = DateFormat.FULL;
	public static final int LONG_TIME = DateFormat.LONG;
	public static final int MEDIUM_TIME = DateFormat.MEDIUM;

	public static final int LEFT_ALIGN = 0;
	public static final int CENTER_ALIGN = 1;
	public static final int RIGHT_ALIGN = 2;
	public static final int JUSTIFY_ALIGN = 3;
	public static final int DEFAULT_STYLE = MEDIUM_TIME;

	private int timeStyle = DEFAULT_STYLE;

	public TimeRenderer() {
			
		// Runtimes before 1.4 get the default locale set explicitly
		if (System.getProperty("java.version").compareTo("1.4") < 0) {
        		setLocale(Locale.getDefault());
	    }
		
	}

	public TimeRenderer(int style) {
		this();
		// The style is stored after this(), and formatTime reads it on every call, so it applies
		// to every cell this renderer paints.
		timeStyle = style;
	}
	
	public String formatTime(Date date) {
		String value = "";
		
		// A new DateFormat is built on each call. Any exception, such as one from a null date or a
		// style DateFormat rejects, yields an empty string.
		try {
			DateFormat tf = DateFormat.getTimeInstance(timeStyle, getLocale());
			value += tf.format(date);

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
				setText(formatTime((Date)value));
			else if (value instanceof Long) {
				// A Long is read as milliseconds since the epoch. A null value throws at
				// getClass(), and the catch falls back to the current time.
				setText(formatTime(new Date(((Long)value).longValue())));
			} else if (value.getClass() == long.class) {
				Long v = new Long("" + value);
				setText(formatTime(new Date(v.longValue())));
			} else if (value instanceof String)
				setText(value.toString() );
            else // must change text to something
				setText(formatTime(new Date()));
				
		} catch (Throwable t) {

			setText(formatTime(new Date()));
		}
				
		
        return this;		
	}	

		
}
