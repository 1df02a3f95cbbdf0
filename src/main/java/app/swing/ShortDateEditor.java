/*
 * Edits a date cell through a BeanPanel set to display mode 1, in place of the text field handed
 * to the superclass. getTableCellEditorComponent marks the panel as a table editor, disables it
 * and loads the cell value through the delegate. It then queues a task that clears the mark,
 * re-enables the panel and requests focus. When editing stops, the panel's getDate result becomes
 * the cell value.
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
public class ShortDateEditor extends DefaultCellEditor {
    final BeanPanel dateField;

    /**
     * Holds the style used to parse String cells. The no-arg constructor leaves it at MEDIUM; the
     * style constructor overwrites it after this() returns.
     */
    int style = DateFormat.MEDIUM;

    /**
     * Create a DateSpinnerEditor with specified style
     * 
     * @param stl
     */
    public ShortDateEditor(int stl) {
        this();
        // Restyles the panel because this() has already applied MEDIUM.
        dateField.setDateStyle(stl);
        style = stl;
    }

    /**
     * Create a DateSpinnerEditor with MEDIUM style
     */
    public ShortDateEditor() {
        super(new JTextField());

        setClickCountToStart(GridTable.getGlobalCount());

        dateField = new BeanPanel();
        dateField.setOpaque(true);
        dateField.setBackground(UIManager.getColor("control"));
        dateField.setDisplayMode(1);
        dateField.setDateStyle(style);
        editorComponent = dateField;

        delegate = new EditorDelegate() {

            public void setValue(Object x) {
                try {
                    // Date values load as given and Long values as milliseconds since the epoch.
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
                        // A String must match the current style in the panel's locale; otherwise
                        // parse throws and the catch loads the current date.
                        java.util.Date dt = DateFormat.getDateInstance(style,
                                dateField.getLocale()).parse("" + x);
                        dateField.setDate(dt);
                    } else {
                        // Any other non-null type gets the current date. A null cell throws at the
                        // getClass test and lands in the catch with the same result.
                        dateField.setDate(new Date());
                    }
                } catch (Throwable ex) {
                    dateField.setDate(new Date());
                }
            }

            public Object getCellEditorValue() {
                // Returns the panel's date, so a cell that held a Long or String holds a Date
                // after editing.
                return dateField.getDate();
            }

            public boolean stopCellEditing() {
                // Ends the panel's own editing first so that the value read next is settled, then
                // the inherited stop notifies listeners.
                dateField.setEditing(false);
                return super.stopCellEditing();
            }

            // Empty, so cancelling notifies no listeners.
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
        dateField.setEnabled(false);

        // Runs while the panel is disabled, so loading the value happens before the panel is
        // enabled again.
        delegate.setValue(value);

        // re-enable the component and give it the focus later on
        SwingUtilities.invokeLater(new Runnable() {
            // Runs after the events already queued, so focus goes to a panel that already holds
            // the new value.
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
