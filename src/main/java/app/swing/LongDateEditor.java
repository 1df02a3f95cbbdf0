/*
 * Edits a date cell through a BeanPanel that replaces the text field handed to the superclass.
 * Opening an edit disables the panel, loads the cell value and queues a task that re-enables it
 * and takes focus. On stop, the table receives the panel's getDate result, not a Long, whatever
 * type the cell held before.
 */
package app.swing;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import app.spinner.BeanPanel;

/**
 * DateSpinner example for JbcGridTable
 */
public class LongDateEditor extends DefaultCellEditor {
	final BeanPanel dateField;

	/**
	 * Used when parsing String cells. The style constructor assigns it only after this() has set
	 * the panel to MEDIUM.
	 */
	int style = DateFormat.MEDIUM;

	/**
	 * Create a DateSpinnerEditor with specified style
	 * 
	 * @param style
	 */
	public LongDateEditor(int style) {
		this();
		dateField.setDateStyle(style);
		this.style = style;
	}

	/**
	 * Create a DateSpinnerEditor with MEDIUM style
	 */
	public LongDateEditor() {
		super(new JTextField());

		setClickCountToStart(GridTable.getGlobalCount());

		dateField = new BeanPanel();
		dateField.setOpaque(true);
		dateField.setBackground(UIManager.getColor("control"));
		// Passes the MEDIUM date-format constant as the panel's display mode.
		dateField.setDisplayMode(DateFormat.MEDIUM);
		dateField.setDateStyle(style);
		editorComponent = dateField;

		delegate = new EditorDelegate() {

			public void setValue(Object x) {
				try {
					if (x instanceof java.util.Date) {
						dateField.setDate((java.util.Date) x);
					} else if (x instanceof Long) {
						java.util.Date dt = new Date(((Long) x).longValue());
						dateField.setDate(dt);
					} else if (x.getClass() == long.class) {
						Long lg = new Long("" + x);
						java.util.Date dt = new Date(lg.longValue());
						dateField.setDate(dt);
					} else if (x instanceof String) {
						// Strings parse with the current style and the panel's locale. Failures,
						// null cells and other types fall back to the current date.
						java.util.Date dt = DateFormat.getDateInstance(style,
								dateField.getLocale()).parse("" + x);
						dateField.setDate(dt);
					} else {
						dateField.setDate(new Date());
					}
				} catch (Throwable ex) {
					dateField.setDate(new Date());
				}
			}

			public Object getCellEditorValue() {
				return dateField.getDate();
			}

			// Clears the panel's editing state before the delegate stop reports to the table.
			public boolean stopCellEditing() {
				dateField.setEditing(false);
				return super.stopCellEditing();
			}

			// Empty, so cancelling sends no editingCanceled event.
			public void cancelCellEditing() {
			}
		};
	}

	/**
	 * Implements the <code>TableCellEditor</code> interface.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {

		// disable event handling
		dateField.putClientProperty("JbcBeans.isTableCellEditor", Boolean.TRUE);
		// Stays disabled until the queued task runs after the current event.
		dateField.setEnabled(false);

		delegate.setValue(value);

		// re-enable the component and give it the focus later on
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dateField.putClientProperty("JbcBeans.isTableCellEditor",
						Boolean.FALSE);
				dateField.setEnabled(true);
				dateField.requestFocus();
			}
		});

		return dateField;
	}

}
