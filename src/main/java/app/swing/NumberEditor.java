package app.swing;

import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * NumberSpinner example for JbcGridTable
 * 
 */
public class NumberEditor extends DefaultCellEditor {
	JTextField textField;
	final String pattern;

	/**
	 * Create a NumberSpinnerEditor with default
	 * pattern("######0.0######E0")
	 */
	public NumberEditor() {
		this("######0.0######E0");
	}

	/**
	 * Create NumberSpinnerEditor with a specific pattern
	 * 
	 * @param pat
	 *            see DecimalFormat
	 */
	public NumberEditor(String pat) {
		super(new JTextField());

		setClickCountToStart(GridTable.getGlobalCount());

		// Taken back from getComponent() so its document can be replaced.
		textField = (JTextField) getComponent();
		pattern = pat;

		textField.setHorizontalAlignment(JTextField.RIGHT);
		// Set before any text, so every later setText passes through the filter below.
		textField.setDocument(new NumberDocument(this));

		// set default locale for pre-1.4 Java Versions
		if (System.getProperty("java.version").compareTo("1.4") < 0)
			textField.setLocale(Locale.getDefault());

		delegate = new EditorDelegate() {

			public void setValue(Object x) {
				// Formats with the pattern in the default locale. Null or non-numeric values leave
				// "0". The result still passes through NumberDocument, and text it rejects leaves
				// the field empty.
				NumberFormat formatter = new DecimalFormat(pattern);
				String str = "0";
				try {
					str = formatter.format(new Double("" + x));
				} catch (Throwable ex) {
				}

				textField.setText(str);
			}

			public Object getCellEditorValue() {
				// Parsed with the field's locale. Empty or unparsable text gives 0.0.
				NumberFormat formatter = NumberFormat
						.getNumberInstance(textField.getLocale());
				try {
					Number lg = formatter.parse(textField.getText());
					return new Double(lg.doubleValue());
				} catch (Throwable nfe) {
					return new Double(0);
				}
			}

			public boolean startCellEditing(java.util.EventObject anEvent) {
				return true;
			}

			public boolean stopCellEditing() {
				boolean r = super.stopCellEditing();
				return r;
			}

			// Empty, so a cancel fires no editingCanceled event.
			public void cancelCellEditing() {
			}
		};
	}

	private static class NumberDocument extends PlainDocument {
		/**
		 * Filters input to digits, the locale's decimal separator, 'E', one leading '-' and a '-'
		 * right after the 'E', with at most one separator and one 'E'. Rejected input beeps and
		 * is dropped whole.
		 */
		private final NumberEditor editor;

		private NumberDocument(NumberEditor nsedit) {
			editor = nsedit;
		}

		public void remove(int offset, int length) throws BadLocationException {
			super.remove(offset, length);
		}

		public void insertString(int offset, String str, AttributeSet a)
				throws BadLocationException {

			if (str == null)
				return;

			char[] source = str.toCharArray();
			int len = source.length;

			if (len == 0)
				return;
			else {
				DecimalFormatSymbols symbol = new DecimalFormatSymbols(
						editor.textField.getLocale());

				// Nothing may go in front of an existing minus sign: typing "5" at the start of
				// "-3" beeps.
				if ((offset == 0) && (getLength() > 0)
						&& (getText(0, 1).equals("-"))) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}

				int i = 0;

				// A leading minus is allowed only as the first character of text inserted at offset 0.
				if ((offset == 0) && (source[0] == '-'))
					i = 1;

				while (i < source.length) {
					// Lowercase 'e' is stored as 'E', so the single-exponent check below sees
					// both.
					if (source[i] == 'e')
						source[i] = 'E';

					// A minus may also follow the 'E', for a negative exponent such as "5E-7".
					char previous = (i > 0) ? source[i - 1]
							: (offset > 0) ? getText(offset - 1, 1).charAt(0) : ' ';
					boolean ok = (source[i] == 'E')
							|| (source[i] == '-') && (previous == 'E')
							|| (source[i] == symbol.getDecimalSeparator())
							|| (source[i] >= '0') && (source[i] <= '9');

					if (!ok) {
						Toolkit.getDefaultToolkit().beep();
						return;
					}

					i++;
				}
			}

			// Inserted first and then the whole text is checked, since duplicates only show in the
			// combined text.
			super.insertString(offset, new String(source), a);
			String text = getText(0, getLength());

			DecimalFormatSymbols dfc = new DecimalFormatSymbols(
					editor.textField.getLocale());

			boolean errorFlag = false;

			// A second separator or second 'E' undoes the insertion: typing "." into "1.5" beeps
			// and leaves "1.5".
			if (text.indexOf(dfc.getDecimalSeparator()) != text
					.lastIndexOf(dfc.getDecimalSeparator()))
				errorFlag = true;

			if (text.indexOf("E") != text.lastIndexOf("E"))
				errorFlag = true;

			if (errorFlag) {
				// len is the inserted length, so exactly the new characters are removed.
				remove(offset, len);
				Toolkit.getDefaultToolkit().beep();
				return;
			}

		}
	}
}
