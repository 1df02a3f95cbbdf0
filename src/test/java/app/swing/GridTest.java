package app.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import app.spinner.BeanPanel;
import app.spinner.BeanProgressBar;

class GridTest {

	interface Body { void run() throws Exception; }

	static void onEdt(Body body) throws Exception {
		Throwable[] failure = { null };
		SwingUtilities.invokeAndWait(() -> {
			try { body.run(); } catch (Throwable t) { failure[0] = t; }
		});
		if (failure[0] instanceof Exception) throw (Exception) failure[0];
		if (failure[0] != null) throw (Error) failure[0];
	}

	/** Each row opens a nested grid of two rows. */
	static class NestingModel extends GridModel {
		GridTable nested;

		NestingModel() {
			super(new Object[][] { { "a", "1" }, { "b", "2" }, { "c", "3" } }, new Object[] { "x", "y" });
		}

		public boolean isEditable(int row) {
			return true;
		}

		public JComponent getRendererComponent(int row) {
			nested = new GridTable(new Object[][] { { "n1" }, { "n2" } }, new Object[] { "n" });
			return new JScrollPane(nested);
		}
	}

	@Test
	void rowsExpandIntoNestedGridsThatFollowTheirHeight() throws Exception {
		onEdt(() -> {
			NestingModel model = new NestingModel();
			GridTable grid = new GridTable(model);
			JFrame frame = new JFrame();
			frame.add(new JScrollPane(grid));
			frame.setSize(400, 400);
			frame.setVisible(true);
			try {
				grid.setRowDetail(1, true);
				assertEquals(4, grid.getRowCount());
				assertTrue(grid.isDetailShown(1));
				assertEquals("", grid.getValueAt(2, 0));
				assertFalse(grid.editCellAt(2, 0));
				assertEquals("c", grid.getValueAt(3, 0));
				assertArrayEquals(new int[] { 1 }, grid.getDetailRowIndexes(false));

				int host = grid.getRowHeight(2);
				model.nested.setRowHeight(0, 40);
				assertEquals(host + 18, grid.getRowHeight(2));
				// One event deletes both nested rows (40 and 22 high).
				((DefaultTableModel) model.nested.getModel()).setRowCount(0);
				assertEquals(host + 18 - 62, grid.getRowHeight(2));

				grid.setRowDetail(1, false);
				assertEquals(3, grid.getRowCount());
				assertEquals("c", grid.getValueAt(2, 0));
			} finally {
				frame.dispose();
			}
		});
	}

	@Test
	void keysStepOverAnOpenDetailRow() throws Exception {
		onEdt(() -> {
			GridTable grid = new GridTable(new NestingModel());
			grid.setRowDetail(0, true);
			grid.setRowDetail(3, true);
			grid.changeSelection(0, 1, false, false);
			int[][] steps = { { KeyEvent.VK_DOWN, 0, 2 }, { KeyEvent.VK_UP, 0, 0 }, { KeyEvent.VK_ENTER, 0, 2 },
					{ KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK, 0 }, { KeyEvent.VK_TAB, 0, 2 },
					{ KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK, 0 }, { KeyEvent.VK_DOWN, KeyEvent.SHIFT_DOWN_MASK, 2 },
					{ KeyEvent.VK_DOWN, 0, 3 }, { KeyEvent.VK_DOWN, 0, 3 } };
			press(grid, steps);

			// details under two rows that follow each other: a, its detail, b, its detail, c
			grid.setRowDetail(3, false);
			grid.setRowDetail(2, true);
			grid.changeSelection(0, 1, false, false);
			press(grid, new int[][] { { KeyEvent.VK_DOWN, 0, 2 }, { KeyEvent.VK_DOWN, 0, 4 }, { KeyEvent.VK_UP, 0, 2 },
					{ KeyEvent.VK_UP, 0, 0 } });
		});
	}

	private static void press(GridTable grid, int[][] steps) {
		for (int[] step : steps) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(grid,
					new KeyEvent(grid, KeyEvent.KEY_PRESSED, 0, step[1], step[0], KeyEvent.CHAR_UNDEFINED));
			assertEquals(step[2], grid.getSelectedRow(), KeyEvent.getKeyText(step[0]) + " " + step[1]);
		}
	}

	@Test
	void cellEditorsReturnWhatTheyEdit() throws Exception {
		onEdt(() -> {
			GridTable table = new GridTable(2, 2);
			ComboEditor combo = new ComboEditor(new String[] { "red", "green", "blue" });
			combo.getTableCellEditorComponent(table, "green", false, 0, 0);
			assertEquals("green", combo.getCellEditorValue());
			combo.getTableCellEditorComponent(table, 2, false, 0, 0);
			assertEquals("blue", combo.getCellEditorValue());

			IntegerCellEditor ints = new IntegerCellEditor(0, 100);
			ints.getTableCellEditorComponent(table, 42, false, 0, 0);
			assertEquals(42, ints.getCellEditorValue());

			NumberEditor number = new NumberEditor();
			for (double v : new double[] { 0.5, -1.25e-3, 1234.5 }) {
				number.getTableCellEditorComponent(table, v, false, 0, 0);
				assertEquals(v, (Double) number.getCellEditorValue(), 1e-12);
			}

			Date d = new Date(1000000000000L);
			DateCellEditor date = new DateCellEditor(DateFormat.SHORT);
			date.getTableCellEditorComponent(table, d.getTime(), false, 0, 0);
			assertEquals(d, date.getCellEditorValue());
			assertTrue(date.stopCellEditing());
			assertEquals(d, date.getCellEditorValue());

			DateTimeEditor dateTime = new DateTimeEditor();
			BeanPanel panel = (BeanPanel) dateTime.getTableCellEditorComponent(table, d, false, 0, 0);
			assertEquals("" + d, ((JTextField) panel.getEditorComponents()[0]).getText());
			assertEquals(d, dateTime.getCellEditorValue());
		});
	}

	@Test
	void renderersFormatTheirValues() throws Exception {
		onEdt(() -> {
			GridTable table = new GridTable(2, 2);
			table.setBackgroundColor(Color.yellow);
			NumberRenderer number = new NumberRenderer();
			number.setLocale(Locale.US);
			JLabel odd = (JLabel) number.getTableCellRendererComponent(table, "1234.5", false, false, 1, 0);
			assertEquals("1,234.50", odd.getText());
			assertEquals(Color.yellow, odd.getBackground());

			Component bar = new ProgressRenderer().getTableCellRendererComponent(table, 40, false, false, 0, 0);
			assertTrue(bar instanceof BeanProgressBar);
			assertEquals(40, ((JProgressBar) bar).getValue());
		});
	}

	@Test
	void builderReadsTheGridBeanAndItsAboutEditor() throws Exception {
		onEdt(() -> {
			PropertyDescriptor about = null;
			for (PropertyDescriptor pd : Introspector.getBeanInfo(GridTable.class).getPropertyDescriptors())
				if (pd.getName().equals("about"))
					about = pd;
			PropertyEditor editor = about.createPropertyEditor(new GridTable());
			assertTrue(editor instanceof AboutEditor);
			assertNotNull(editor.getCustomEditor());
			assertEquals("JbcGridSuite...", editor.getAsText());
		});
	}
}
