/*
 * Wraps a JComboBox as a table cell editor, built from a model, an array, a Vector or nothing,
 * with the click count taken from GridTable.getGlobalCount(). On each edit the superclass selects
 * the cell value in the box. Once the table has installed the box, it takes focus and opens its
 * list.
 */
package app.swing;

import java.awt.Component;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class ComboCellEditor extends DefaultCellEditor {

	public ComboCellEditor() {
		super(new JComboBox());
		setClickCountToStart(GridTable.getGlobalCount());
	}
	public ComboCellEditor(ComboBoxModel cbm) {
		super(new JComboBox(cbm));
		setClickCountToStart(GridTable.getGlobalCount());
	}
	public ComboCellEditor(Object[] values) {
		super(new JComboBox(values));
		setClickCountToStart(GridTable.getGlobalCount());
	}
	public ComboCellEditor(Vector v) {
		super(new JComboBox(v));
		setClickCountToStart(GridTable.getGlobalCount());
	}
	
	
	public Component getTableCellEditorComponent(
		 JTable table, Object value, boolean isSelected, 
		 int row, int column) {
			 
		final Component component = 
		super.getTableCellEditorComponent(table, value, isSelected, row, column);
		

		// Focus and the popup need the box to be showing, and that happens only after this method
		// returns and the table adds the component.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    component.requestFocus();
			    ((JComboBox)component).setPopupVisible(true);
			}
		});
		
		return component;		
	}
}
