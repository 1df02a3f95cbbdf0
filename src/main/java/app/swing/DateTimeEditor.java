/*
 * Edits a date cell through a BeanPanel that replaces the text field handed to the superclass.
 * getTableCellEditorComponent disables the panel, loads the cell value through the delegate's
 * setValue, and queues a task that re-enables it and takes focus after the current event. The
 * table gets back the panel's getDateTime result.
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
public class DateTimeEditor extends DefaultCellEditor {
	final BeanPanel dateField;

	/**
	 * Read when parsing String cells. The style constructor sets it only after this() has run, so
	 * the panel first gets MEDIUM and is then restyled.
	 */
	int style = DateFormat.MEDIUM;

	/**
	 * Create a DateSpinnerEditor with specified style
	 * 
	 * @param style
	 */
	public DateTimeEditor(int style) {
		this();
		dateField.setDateStyle(style);
		this.style = style;
	}

	/**
	 * Create a DateSpinnerEditor with MEDIUM style
	 */
	public DateTimeEditor() {
		super(new JTextField());

		setClickCountToStart(GridTable.getGlobalCount());

		// Overrides the panel's display text with the string form of its current date and time.
		dateField = new BeanPanel() {
			// shows the current date/time value as text
			public String getDisplayText() {
				return "" + getDateTime();
			}
		};
		dateField.setOpaque(true);
		dateField.setBackground(UIManager.getColor("control"));
		dateField.setDisplayMode(0);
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
						// A String must parse with the current style and the panel's locale. An
						// unparsable string, a null cell (x.getClass() throws) or any other type
						// falls back to the current date and time.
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
				return dateField.getDateTime();
			}

			// Ends the panel's own editing state first, then the inherited delegate stop notifies
			// the table's listeners.
			public boolean stopCellEditing() {
				dateField.setEditing(false);
				return super.stopCellEditing();
			}

			// Empty, so a cancel fires no editingCanceled event to the table.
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
		dateField.putClientProperty("JbcBeans.isTableCellEditor",
				Boolean.TRUE);
		// The deferred task below undoes both the client property and this disable once the queued
		// events have run.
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
