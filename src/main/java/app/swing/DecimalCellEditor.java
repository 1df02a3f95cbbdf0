/*
 * Edits decimal numbers in a right-aligned text field whose document rejects any keystroke that
 * would not form a signed number within the configured decimal places. The delegate writes the
 * cell value into the field through a fixed "0.00…" pattern and reads it back as a Double in the
 * field's locale. The document reads the editor's field locale and decimal-place limit on each
 * insert, so both must be set before typing starts.
 */
package app.swing;

import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.EventObject;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DecimalCellEditor extends DefaultCellEditor {

	JTextField textField;
	private int decimalPlaces;
	/**
	 * Built from decimalPlaces: 2 gives "0.00", and 0 gives "0.".
	 */
	String pattern;


	public DecimalCellEditor() {
	    this(2);
	}

	public DecimalCellEditor(int p) {
		super(new JTextField());
		setClickCountToStart(GridTable.getGlobalCount());
		textField = (JTextField) getComponent();
		decimalPlaces = p;
		
	    // Set text field properties
		textField.setHorizontalAlignment(JTextField.RIGHT);	    
		textField.setDocument(new DecimalDocument(this));


		// Runtimes before 1.4 get the default locale set explicitly
		if (System.getProperty("java.version").compareTo("1.4") < 0) {
			textField.setLocale(Locale.getDefault());
	    }
		

	    // Build pattern to match decimalPlaces
	    pattern = "0.";
	    for (int i = 0; i < decimalPlaces; i++) {
		pattern += '0';
	    }
	
	    // re-assign the delegate to accomodate Doubles.
		delegate = new EditorDelegate() {
		    public void setValue(Object value) {
			NumberFormat decimalFormat = 
			    new DecimalFormat(pattern);
			String d = "0";
			try {
			   // Goes through the value's string form, so Integer 5 becomes "5.00" with two places
			   // and 3.14159 becomes "3.14". Null or non-numeric text fails and leaves "0".
			   d = "" + decimalFormat.format(new Double(""+ value));
			} catch (Throwable t) {}
		 	textField.setText(d);
		    }

		    public Object getCellEditorValue() {	    
			NumberFormat decimalFormat = 
			    NumberFormat.getNumberInstance(textField.getLocale());
			try {
			    // NumberFormat.parse reads the longest numeric prefix. Empty or unparseable text
			    // falls to the catch and returns 0.0.
			    Number n = decimalFormat.parse(textField.getText());
			    return new Double(n.doubleValue());
			} catch(Throwable t) {
			}
			return new Double(0);
		    }
		    
		    public boolean startCellEditing(EventObject anEvent) {
        		return true;
        	    }
		    
		    public boolean stopCellEditing() {
        	        return super.stopCellEditing();
		    }

          	    public void cancelCellEditing() {
		    }
		    
		};
		
	}

	
    /**
     * Filters edits to the text field: only an optional leading minus, digits and the locale's
     * decimal separator are accepted, with at most one separator.
     */
    private static class DecimalDocument extends PlainDocument {
	
		private final DecimalCellEditor editor;
		
		private DecimalDocument(DecimalCellEditor e) {
			editor = e;
		}

		public void remove(int offs, int len) throws BadLocationException {
			super.remove(offs, len);
		}
		
		
		public void insertString(int offs, String str, AttributeSet a)
		  throws BadLocationException {
		
		    // Simply beeps if data is unacceptable 
			// Validates numeric positive or negative values
		
		    if (str == null) {
			return;
		    }
		
		    int len = str.length();
		    if (len == 0) {
			return;
		    }
		
		    DecimalFormatSymbols symbols = 
			new DecimalFormatSymbols(editor.textField.getLocale());
		  
		  
		    // Nothing may be typed in front of an existing minus sign, so typing "5" at offset 0
		    // of "-12" beeps instead of making "5-12".
		    if (offs == 0 && getLength() > 0 &&
			getText(0, 1).equals("-")) {
					Toolkit.getDefaultToolkit().beep();
			return;
		    }
		    
		    char[] c = str.toCharArray();
		    int i = 0;
		    // A minus is accepted only as the first character of text inserted at offset 0.
		    // Anywhere else it fails the digit check and beeps.
		    if (offs == 0 && c[0] == '-') {
			i++;
		    }
		    for (; i < c.length; i++) {
			if (c[i] == symbols.getDecimalSeparator() ||
			    (c[i] >= '0' && c[i] <= '9')) {
			    continue;
			}
		
			Toolkit.getDefaultToolkit().beep();
			return;
		    }
		    		    
		    // The full text is checked only after the insert. On error, the inserted span is
		    // removed again, so document listeners see both changes.
		    super.insertString(offs, new String(c), a);
	
		    // Make sure it doesn't have too many decimal places
		    String s = getText(0, getLength());
		    int index = s.indexOf(symbols.getDecimalSeparator());
		  
		    boolean error = false;
		    if (index != s.lastIndexOf(symbols.getDecimalSeparator())) {
			// Too many decimal separators
			error = true;
		    } else if (index != -1) {
			// With decimalPlaces 2, typing "4" into "1.23" gives "1.234", which has three digits
			// after the separator, so the insert is undone and the field beeps.
			if (s.length() >= editor.decimalPlaces &&
			    s.substring(index + 1).length() > editor.decimalPlaces) {
			    // Too many decimal places
			    error = true;
			}
		    }
		  
		    if (error) {
			remove(offs, len);
				Toolkit.getDefaultToolkit().beep();
			return;
		    }		    
		}
    }
    
}
