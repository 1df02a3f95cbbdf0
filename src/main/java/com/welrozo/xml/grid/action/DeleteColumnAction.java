/*
 * Clears one column of data in the grid: every element in the selected column loses either its
 * text or the attribute that the column's header names. deleteColumn checks the selection on the
 * event thread, then edits the elements on a worker thread. That thread wraps the change in an
 * undoable edit built from cloned node lists taken before and after. It then queues a refresh on
 * the event thread that re-expands rows and reselects a cell. removeColumn is a separate path that
 * drops a column from the table model itself.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridCellEdit;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xml.grid.editor.NodeMatcher;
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
 * An Action for deleting a column from the grid.
 * 
 */
public class DeleteColumnAction extends AbstractAction {
	/**
	 * Panel that supplies the selected cell and undo support, and is refreshed after the change.
	 */
	GridPanel table = null;

	/**
	 * Window that owns the mirrored toolbar control, the busy state and the status text.
	 */
	EditorWindow editor = null;

	/**
	 * The icon for this action.
	 */
	public final static ImageIcon icon = ImageLoader.get().getImage("/com/welrozo/xml/grid/icons/GridDeleteColumnIcon.gif");

	/**
	 * The name of this action.
	 */
	public final static String name = "Delete Column";

	/**
	 * The mnemonic of this action.
	 */
	public final static Integer mnemonic = new Integer(84);

	/**
	 * The constructor of the action.
	 * 
	 * @param editor
	 *            the editor window.
	 * @param table
	 *            the table.
	 */
	public DeleteColumnAction(EditorWindow editor, GridPanel table) {
		super(name);

		this.editor = editor;
		this.table = table;

		putValue(MNEMONIC_KEY, mnemonic);
		putValue(SMALL_ICON, icon);

		putValue(SHORT_DESCRIPTION, name);
	}

	/**
	 * Sets the enabled state of this action.
	 * 
	 * @param enabled
	 *            true, if the action should be enabled, false otherwise.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		// Keeps the window's delete-column control in step with this action's enabled state.
		editor.getDeleteColumnControl().setEnabled(enabled);
	}

	/**
	 * An action has been performed.
	 * 
	 * @param e
	 *            an action event.
	 */
	public void actionPerformed(ActionEvent e) {
		deleteColumn();
	}

	public void deleteColumn() {
		final GridTableNode selected = table.getSelectedCell();

		// The panel is locked before the selection is checked, so this also happens when nothing
		// is selected.
		table.setLocked(true);
		if (selected != null) {
			final GridTable gridTable = selected.getTable();
			// findCell gives {row, view column}; the view column is used for the column-0 checks
			// below.
			final int[] cell = gridTable.findCell(selected);
			// The node model keeps hidden columns, so it is read with the model index.
			final int column = gridTable.convertColumnIndexToModel(cell[1]);

			// Column 0 of the root table holds the root element, so it is refused with an error;
			// column 0 of a nested table returns silently.
			if (gridTable == table.rootTable && cell[1] == 0) {
				Dialogs.showError(editor, "Cannot delete the root element", "Grid Error");
				return;
			}

			boolean lastColumn = false;
			if (cell[1] == 0) {
				return;
			}

			// The header's matcher for the model column decides what clearing means: text for a
			// text column, the named attribute for a named column.
			final NodeMatcher header = gridTable.getNodeModel().getColumnInfo(column);
			
			if (!lastColumn) {
				editor.setBusy(true);
				editor.setStatus("Deleting Column ...");

				new Thread(new Runnable() {
					public void run() {
						try {
							// "Before" snapshot of clones, taken so the undo edit keeps the state
							// from before the clearing.
							Vector vector = gridTable.getRootNode().getElement().getAllNodes();

							for (int i = 0; i < vector.size(); i++) {
								vector.set(i, ((Node) vector.get(i)).clone());
							}

							if (cell[1] == 0) {
								gridTable.getNodeModel().setDataVector(new Vector(), new Vector());
								gridTable.getParentTable().removeAllDetails();
							} else {
								XmlElement element = selected.getElement();
								
								// Each row is visited and rows with no node in that column are
								// skipped; for a column named "id", every row element's id
								// attribute is removed.
								for (int i = 0; i < gridTable.getRowCount(); i++) {
									GridTableNode tableNode = (GridTableNode) gridTable.getNodeModel().getValueAt(i, column);
									
									if (tableNode != null) {
										element = tableNode.getElement();
		
										if (header.isText()) {
											element.setText("");
										} else if(header.isNamed()) {
											element.remove(element.attribute(header.getName()));
										}
									}
								}
							}
							
							Vector vector2 = gridTable.getRootNode().getElement().getAllNodes();

							for (int i = 0; i < vector2.size(); i++) {
								vector2.set(i, ((Node) vector2.get(i)).clone());
							}

							GridCellEdit edit = new GridCellEdit(table, selected, vector, vector2, name); // NOI18N
							table.getUndoSupport().postEdit(edit);

							// remember the expanded rows so they can be
							// restored once the parent row is re-expanded
							final Vector expandedRows = table.getExpandedRows(gridTable);

							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									GridTable parentTable = selected.getTable().getParentTable();

									if (parentTable != null) {
										// Finds the parent row that holds this nested table;
										// toggling its detail and collapsing it rebuilds the child
										// table.
										final int[] parentCell = parentTable.findCell(selected.getTable().getRootNode());
										if (parentCell != null) {
											parentTable.setRowDetail(parentCell[0], false);
											parentTable.collapseRow(parentCell[0]);
											parentTable.setRowDetail(parentCell[0], true);
											
											final GridTable childTable = parentTable.getNodeModel().getCellTable(parentCell[0]);
											if (childTable != null) {
												table.expandRows(expandedRows);

												// Reselects by the selected cell's unique path; when
												// that is not found, the old row index cell[0] is
												// used, always in column 0.
												final int[] childCell = childTable.findCellByPath(selected.getUniquePath());

												SwingUtilities.invokeLater(new Runnable() {
													public void run() {
														table.selectCell(childTable, childCell != null ? childCell[0] : cell[0], 0);
													}
												});
											} else {
												table.expandRows(expandedRows);

												SwingUtilities.invokeLater(new Runnable() {
													public void run() {
														table.selectCell(parentTable, parentCell[0], 0);
													}
												});
											}
										}
									} else {
										// A root-level table is rebuilt in full, and the same row
										// index is reselected afterwards.
										table.rebuildTable(true);
										table.revalidate();
										table.repaint();

										SwingUtilities.invokeLater(new Runnable() {
											public void run() {
												table.selectCell(table.rootTable, cell[0], 0);
											}
										});
									}
								}

							});
						} catch (Exception e) {
							// Failures show an error; the finally block still resets status and
							// busy state.
							Dialogs.showError(editor, "Cannot delete column", "Grid Error");
						} finally {
							editor.setStatus("Done");
							editor.setBusy(false);
						}
					}
				}

				).start();
			}
		}
	}

	/**
	 * Performs the actual remove of the column.
	 * 
	 * @param selected
	 *            the selected cell in the column to remove.
	 */
	public void removeColumn(GridTableNode selected) {
		// The table is found again by its XPath instead of being taken directly from the selected
		// cell.
		final GridTable gridTable = table.findTableByPath( selected.getTable().getXPath());

		if (gridTable != null) {
			System.out.println(gridTable.getXPath());

			int[] cell = gridTable.findCell(selected);
			Vector vector = new Vector();

			// Deleting column 0 empties the whole model and removes the parent's detail rows; any
			// other column is removed from the model at that index.
			if (cell[1] == 0) {
				gridTable.getNodeModel().setDataVector(new Vector(), new Vector());
				gridTable.getParentTable().removeAllDetails();
			} else {
				for (int i = 0; i < gridTable.getRowCount(); i++) {
					vector.add(gridTable.getValueAt(i, cell[1]));
				}

				gridTable.getNodeModel().removeColumnAt(cell[1]);
			}
		} else {
			// Shown when no table matches the XPath.
			Dialogs.showMessage("Table is null");
		}
	}
}
