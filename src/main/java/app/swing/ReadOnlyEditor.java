package app.swing;

import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Read only viewing behaviour for JbcGridTable
 * 
 * @see DefaultCellEditor
 */
public class ReadOnlyEditor extends DefaultCellEditor {

	public ReadOnlyEditor() {
		super(new JTextField());
	}

	/**
	 * False for every event, so the table never starts editing with this editor and its text field
	 * is never shown.
	 */
	public boolean isCellEditable(EventObject e) {
		return false;
	}

}
