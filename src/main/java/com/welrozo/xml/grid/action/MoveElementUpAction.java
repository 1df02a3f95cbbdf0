package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridCellEdit;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.bounce.image.ImageLoader;
import org.dom4j.Node;

/**
 * An Action for MOVING an element in the Grid View.
 * 
 */
public class MoveElementUpAction extends AbstractAction {
	private GridPanel table = null;
	private EditorWindow editor = null;

	/**
	 * The icon for this action.
	 */
	public final static ImageIcon icon = ImageLoader.get().getImage("/com/welrozo/xml/grid/icons/GridMoveRowUpIcon.gif");

	/**
	 * The name of this action.
	 */
	public final static String name = "Move Element Up";

	/**
	 * The mnemonic of this action.
	 */
	public final static Integer mnemonic = new Integer(77);

	/**
	 * The constructor of the action.
	 * 
	 * @param editor
	 *            the editor window.
	 * @param table
	 *            the table.
	 */
	public MoveElementUpAction(EditorWindow editor, GridPanel table) {
		super(name);

		this.editor = editor;
		this.table = table;

		putValue(MNEMONIC_KEY, mnemonic);
		putValue(SMALL_ICON, icon);

		putValue(SHORT_DESCRIPTION, name);
	}

	/**
	 * Sets the enabled state of the action.
	 * 
	 * @param enabled
	 *            true if enabled, false otherwise.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		editor.getMoveUpControl().setEnabled(enabled);
	}

	/**
	 * An action has been performed.
	 * 
	 * @param e
	 *            an action event.
	 */
	public void actionPerformed(ActionEvent e) {
		moveElementUp();
	}

	/**
	 * Runs on the calling thread, unlike the column and text actions. An undoable edit is posted
	 * only when the move reports success.
	 */
	public void moveElementUp() {
		table.setLocked(true);
		final GridTableNode selected = table.getSelectedCell();

		if (selected != null) {
			final GridTable gridTable = selected.getTable();

			editor.setBusy(true);
			editor.setStatus("Moving Row Up ...");

			try {
				gridTable.removeAllDetails();
				final int[] cell = gridTable.findCell(selected);

				// Clone every node before the move, so the undo edit keeps the old order.
				Vector vector = gridTable.getRootNode().getElement().getAllNodes();

				for (int i = 0; i < vector.size(); i++) {
					vector.set(i, ((Node) vector.get(i)).clone());
				}

				// When the move returns false, nothing is committed and no edit is posted.
				if (gridTable.moveRowUp(cell[0])) {
					gridTable.commitChanges(0);
					gridTable.refreshModel();

					Vector vector2 = gridTable.getRootNode().getElement().getAllNodes();

					for (int i = 0; i < vector2.size(); i++) {
						vector2.set(i, ((Node) vector2.get(i)).clone());
					}

					GridCellEdit edit = new GridCellEdit(table, selected, vector, vector2, name); // NOI18N
					table.getUndoSupport().postEdit(edit);

					// The cell is found again after the refresh, because its row index has
					// changed.
					int[] origCell = gridTable.findCell(selected);

					SwingUtilities.invokeLater(new Runnable() {
						public void run() { 
						    table.selectCell(gridTable, origCell[0], origCell[1]);
						}
					});
				}
			} catch (Exception e) {
				Dialogs.showError(editor, "Cannot move row up", "Grid Error");
			} finally {
				// Runs on success and failure alike, so the editor never stays busy.
				editor.setStatus("Done");
				editor.setBusy(false);
			}
		}
	}
}
