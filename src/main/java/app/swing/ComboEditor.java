package app.swing;

import app.spinner.ListSpinner;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * ComboSpinner example for JbcGridTable
 * 
 */
public class ComboEditor extends DefaultCellEditor {
	final ListSpinner comboField;

	/**
	 * Create a ComboSpinneEditor with the specified combo items
	 * 
	 * @param items
	 *            the combo items
	 */
	public ComboEditor(String[] items) {
		// DefaultCellEditor requires a component here. editorComponent is swapped for the spinner
		// below.
		super(new JTextField());

		setClickCountToStart(GridTable.getGlobalCount());

		comboField = new ListSpinner();
		comboField.setOpaque(true);
		comboField.setAlignment(0);
		comboField.setWrapAround(true);
		comboField.setItems(items);
		comboField.setBackground(UIManager.getColor("control"));
		editorComponent = comboField;

		delegate = new EditorDelegate() {

			public void setValue(Object x) {
				try {
					// Numbers select by index. A Long is cut to int, so 4294967297L selects index
					// 1.
					if (x instanceof Integer) {
						comboField.setSelectedIndex(((Integer) x));
					} else if (x instanceof Long) {
						Long lg = ((Long) x);
						comboField.setSelectedIndex(lg.intValue());
					} else if (x.getClass() == int.class) {
						Integer lg = new Integer("" + x);
						comboField.setSelectedIndex(lg);
					} else if (x.getClass() == long.class) {
						Integer lg = new Integer("" + x);
						comboField.setSelectedIndex(lg);
					} else if (x instanceof String) {
						// Strings select the matching item rather than an index.
						comboField.selectItem("" + x);
					} else {
						// Any other type selects the first item.
						comboField.setSelectedIndex(0);
					}
				} catch (Throwable ex) {
					// Null fails at x.getClass() and ends here too. Any exception selects index 0.
					comboField.setSelectedIndex(0);
				}
			}

			public Object getCellEditorValue() {
				// What the table stores after editing is the spinner's text: the selected item, or
				// the text typed when it matches no item, whatever form the cell held before.
				return comboField.getText();
			}
		};
	}

	/**
	 * Implements the <code>TableCellEditor</code> interface.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {

		// disable event handling
		comboField.putClientProperty("JbcBeans.isTableCellEditor",
				Boolean.TRUE);
		// Stays disabled until the queued task below runs.
		comboField.setEnabled(false);

		delegate.setValue(value);

		// re-enable the component and give it the focus later on
		SwingUtilities.invokeLater(new Runnable() {
			// Runs after the table has added the spinner, so focus can move to it.
			public void run() {
				comboField.putClientProperty("JbcBeans.isTableCellEditor",
						Boolean.FALSE);
				comboField.setEnabled(true);
				comboField.requestFocus();
			}
		});

		return comboField;
	}

}
