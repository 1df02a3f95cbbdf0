package app.swing;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

/**
 * Grid model definition.
 * 
 * @doc JbcGridTableModel provides a model definition for grid table
 */
public abstract class BaseGridModel extends AbstractTableModel implements
		ColumnComponents {

	/**
	 * Check if row is read only
	 * 
	 * @param row
	 *            the row
	 */
	public boolean isEditable(int row) {
		// Every row is read-only unless a subclass overrides this.
		return false;
	}

	/**
	 * Returns a JComponent for the renderer of a Row
	 */
	public JComponent getRendererComponent(int arg0) {
		// A new 40x40 label on each call, whatever the row. Subclasses supply real components.
		JLabel f = new JLabel("Empty Treeview component....");
		f.setPreferredSize(new Dimension(40, 40));
		return f;
	}

	/**
	 * Returns a JComponent for the editor of a Row
	 */
	public JComponent getEditorComponent(int arg0) {
		// Same on the editor side: a fresh label per call, ignoring the row.
		JLabel f = new JLabel("Empty Row component....");
		f.setPreferredSize(new Dimension(40, 40));
		return f;
	}

}
