package app.swing;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

/**
 * Grid model definition.
 * 
 * @doc JbcGridModel provides a model definition for grid table
 */
public class GridModel extends DefaultTableModel implements ColumnComponents {
	/**
	 * Constructs an empty grid model.
	 */
	public GridModel() {
	}

	/**
	 * Constructs a grid model with numRows and numColumns of empty cells.
	 * 
	 * @param numRows
	 *            the number of rows the table holds
	 * @param numColumns
	 *            the number of columns the table holds
	 */
	public GridModel(int numRows, int numColumns) {
		// Cells start as null. With no names given, columns are titled "A", "B", and so on.
		super(numRows, numColumns);
	}

	/**
	 * Constructs a grid model with columnNames.size() columns and numRows rows.
	 * 
	 * @param columnNames
	 *            the vector containing column names
	 * @param numRows
	 *            the number of rows the table holds
	 */
	public GridModel(Vector columnNames, int numRows) {
		// Each of numRows rows holds columnNames.size() null cells.
		super(columnNames, numRows);
	}

	/**
	 * Constructs a grid model with columnNames.length columns and numRows rows.
	 * 
	 * @param columnNames
	 *            the array containing column names
	 * @param numRows
	 *            the number of rows the table holds
	 */
	public GridModel(Object[] columnNames, int numRows) {
		super(columnNames, numRows);
	}

	/**
	 * Constructs a grid model and initializes it by passing data and
	 * columnNames to the setDataVector method.
	 * 
	 * @param data
	 *            the data of the table, a Vector of Vectors of Object values
	 * @param columnNames
	 *            the names of each column
	 */
	public GridModel(Vector data, Vector columnNames) {
		// Rows longer or shorter than columnNames are cut or padded with null.
		super(data, columnNames);
	}

	/**
	 * Constructs a grid model and initializes it by passing data and
	 * columnNames to the setDataVector method.
	 * 
	 * @param data
	 *            the data of the table, an array of rows of Object values
	 * @param columnNames
	 *            the names of each column
	 */
	public GridModel(Object[][] data, Object[] columnNames) {
		// The arrays are copied into vectors before the same setup.
		super(data, columnNames);
	}

	/**
	 * Check if row is read only
	 * 
	 * @param p
	 *            the row
	 */
	public boolean isEditable(int p) {
		// Row-level read-only flag for every row. DefaultTableModel.isCellEditable is not
		// overridden and still returns true.
		return false;
	}

	/**
	 * Returns a JComponent for the renderer of a Row
	 */
	public JComponent getRendererComponent(int arg0) {
		// A fresh 40x40 label per call, whatever the row.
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
