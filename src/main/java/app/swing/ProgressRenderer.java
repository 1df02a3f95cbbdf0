package app.swing;

import app.spinner.BeanProgressBar;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * JProgressBar renderer for JbcGridTable
 * 
 **/
public class ProgressRenderer extends JTextField implements TableCellRenderer {
	/**
	 * The bar is what the table paints. The text field this class extends is never returned.
	 */
	JProgressBar component;

	/**
	 * Create renderer with default progress bar definition
	 */
	public ProgressRenderer() {
		super();
		component = new BeanProgressBar();
		setupBar();
	}

	/**
	 * Create renderer with a specific progress bar object
	 * 
	 * @param bar
	 *            JProgressBar
	 */
	public ProgressRenderer(JProgressBar bar) {
		super();
		component = bar;
		setupBar();
	}

	private void setupBar() {
		EmptyBorder eb = new EmptyBorder(new Insets(1, 1, 1, 1));
		// Adds a 1-pixel empty margin outside the bar's own border.
		component.setBorder(new CompoundBorder(eb, component.getBorder()));
		// Range 0 to 100, so an Integer cell value reads as a percentage. With the default model,
		// 150 shows as 100 and -5 as 0.
		component.setMinimum(0);
		component.setMaximum(100);
		component.setOpaque(true);
		component.updateUI();
	}

	public void updateUI() {
		// The JTextField constructor calls updateUI before component is assigned, hence the null
		// check.
		if (component != null) {
			component.updateUI();
			component.setOpaque(true);
		}
	}

	public JProgressBar getProgressBar() {
		return component;
	}

	/**
	 * Returns the default table cell renderer.
	 * 
	 * @param table
	 *            the <code>JTable</code>
	 * @param value
	 *            the value to assign to the cell at <code>[row, column]</code>
	 * @param isSelected
	 *            true if cell is selected
	 * @param hasFocus
	 *            true if cell has focus
	 * @param row
	 *            the row of the cell to render
	 * @param column
	 *            the column of the cell to render
	 * @return the default table cell renderer
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// Font follows the table on every render.
		component.setFont(table.getFont());

		// Only Integer values are shown. Long, Double, null and text show an empty bar.
		if (value instanceof Integer) {
			component.setValue(((Integer) value));
		} else {
			component.setValue(0);
		}

		// everything is handled by component itself!
		return component;
	}
}
