/*
 * Plain text-field cell editor, optionally wrapping a caller's field, that starts editing after
 * the click count from GridTable.getGlobalCount().
 */
package app.swing;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class TextCellEditor extends DefaultCellEditor {

	public TextCellEditor() {
		super(new JTextField());
		setClickCountToStart(GridTable.getGlobalCount());
	}
	public TextCellEditor(JTextField textField) {
		super(textField);
		setClickCountToStart(GridTable.getGlobalCount());
	}
	
}
