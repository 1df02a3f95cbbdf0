/*
 * Adds text content to the element in the grid's selected cell, which may only happen when that
 * element has no non-whitespace text and the document is well-formed. addText asks for the value
 * through a reused dialog, then a worker thread sets the text. That thread records clones of every
 * node of the table's root element before and after the change as one undoable edit. The grid is
 * then refreshed and the new text cell reselected through queued event-thread tasks.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridCellEdit;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.dialog.AddNodeDialog;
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
 * An Action for adding text to the selected element in the grid editor.
 * 
 */
public class AddTextAction extends AbstractAction {
	/**
	 * Panel that supplies the selected cell and undo support, and is rebuilt and reselected after
	 * the edit.
	 */
	GridPanel table = null;

	/**
	 * Window that owns the mirrored toolbar control, the busy state and the status text.
	 */
	EditorWindow editor = null;

	/**
	 * The icon for this action.
	 */
	public final static ImageIcon icon = ImageLoader.get().getImage("/com/welrozo/xml/grid/icons/GridAddTextIcon.gif");

	/**
	 * The name of this action.
	 */
	public final static String name = "Add Text";

	/**
	 * The mnemonic of this action.
	 */
	public final static Integer mnemonic = new Integer(84);

	/**
	 * Created on the first addText call and reused, so its value and cancel flag come from the
	 * latest showWithName.
	 */
	AddNodeDialog textHelper = null;

	/**
	 * The constructor of the action.
	 * 
	 * @param editor
	 *            the editor window.
	 * @param table
	 *            the table.
	 */
	public AddTextAction(EditorWindow editor, GridPanel table) {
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

		// Keeps the window's add-text control in step with this action's enabled state.
		editor.getAddTextControl().setEnabled(enabled);
	}

	/**
	 * An action has been performed.
	 * 
	 * @param e
	 *            an action event.
	 */
	public void actionPerformed(ActionEvent e) {
		addText();
	}

	/**
	 * Adds the text to the node
	 */
	public void addText() {

		try {
			table.setLocked(true);
			if (textHelper == null)
				this.textHelper = new AddNodeDialog(table, editor, 0);

			final GridTableNode selected = table.getSelectedCell();

			final GridTable gridTable = selected.getTable();
			// findCell returns {row, column}; only the row index is used, to fetch that row's data
			// vector.
			int[] cell = gridTable.findCell(selected);

			Vector vector = (Vector) gridTable.getNodeModel().getDataVector().get(cell[0]);

			if (vector == null) {
				return;
			}

			// Text is trimmed, so an element holding only "  " counts as empty and can still
			// receive text.
			boolean alreadyContainsText = (selected.getElement().getTextTrim().length() > 0 ? true : false);

			if (alreadyContainsText) {
				return;
			}

			// The dialog is shown only for a well-formed document; otherwise the error at the else
			// branch is shown.
			if ( table.getDocument().isWellFormed()) {
				textHelper.showWithName(selected.getQName());

				if (!textHelper.isCancelled()) {

					// Busy state and status are set before the worker starts and cleared in its
					// finally block, even on failure.
					editor.setBusy(true);
					editor.setStatus("Adding Text To Selected ...");

					new Thread(new Runnable() {
						public void run() {
							try {
								// "Before" snapshot: each node is replaced by its clone so the
								// undo record keeps copies, not the live nodes edited next.
								Vector vector = gridTable.getRootNode().getElement().getAllNodes();

								for (int i = 0; i < vector.size(); i++) {
									vector.set(i, ((Node) vector.get(i)).clone());
								}

								// Re-checked on the worker thread, so text is set only while the
								// element is still empty.
								if (selected.getElement().getTextTrim().length() <= 0) {
									selected.getElement().setText(textHelper.getNodeValue());
								}

								Vector vector2 = gridTable.getRootNode().getElement().getAllNodes();

								for (int i = 0; i < vector2.size(); i++) {
									vector2.set(i, ((Node) vector2.get(i)).clone());
								}

								// The edit holds the before and after node lists, with the action
								// name as its label.
								GridCellEdit edit = new GridCellEdit(table, selected, vector, vector2, name); // NOI18N
								table.getUndoSupport().postEdit(edit);

								// Expanded rows are read before the view is rebuilt so they can be
								// re-expanded afterwards.
								final Vector expandedRows = table.getExpandedRows(gridTable);

								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										GridTable parentTable = selected.getTable().getParentTable();

										selected.getTable().removeAllDetails();
										
										if (parentTable != null) {
											// Looks up the parent row holding this nested table;
											// switching its detail off, collapsing it and
											// switching it back on produces a fresh child table.
											int[] parentCell = parentTable.findCell(selected.getTable().getRootNode());
											if (parentCell != null) {
											    parentTable.setRowDetail(parentCell[0], false);
										        parentTable.collapseRow(parentCell[0]);
										        parentTable.setRowDetail(parentCell[0], true);
												final GridTable childTable = parentTable.getNodeModel().getCellTable(parentCell[0]);
												if (childTable != null) {
													table.expandRows(expandedRows);													
													// The cell is found in the new child table by
													// element, and selection is queued again so it runs
													// after the re-expansion work.
													final int[] textCell = childTable.findCellWithNode(selected.getElement());
													
													SwingUtilities.invokeLater(new Runnable() {
														public void run() {
															table.selectCell(childTable, textCell[0], textCell[1]);
														}
													});
													
												} else {
													// With no child table, the parent row's first column
													// is selected instead.
													table.expandRows(expandedRows);
													SwingUtilities.invokeLater(new Runnable() {
														public void run() {
															table.selectCell(parentTable, parentCell[0], 0);
														}
													});
												}
											
											}
										} else {
											// A root-level table is rebuilt as a whole, and the
											// cell is looked up in rootTable only in a later task,
											// after the rebuild.
											table.rebuildTable(true);
											table.revalidate();
											table.repaint();
																	
											SwingUtilities.invokeLater(new Runnable() {
												public void run() {
													int[] textCell = table.rootTable.findCellWithNode(selected.getElement());
													
													table.selectCell(table.rootTable, textCell[0], textCell[1]);
												}
											});
										
											
										}
									}
								});
							} catch (Exception e) {
								Dialogs.showError(editor, "Cannot add text", "Grid Error");
								e.printStackTrace();
							} finally {
								editor.setStatus("Done");
								editor.setBusy(false);
							}
						}
					}

					).start();
				}
			} else {
				Dialogs.showError(editor, "The xml document is not well-formed", "Grid Add Text Error");
			}

		} catch (Exception e) {
			// Catches exceptions raised on the event thread before the worker starts, for example
			// while locating the selected cell.
			Dialogs.showError(editor, "Cannot add text", "Grid Error");
		}
	}
}
