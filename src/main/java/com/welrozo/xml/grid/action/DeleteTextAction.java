/*
 * Deletes the text of the selected grid cell's element on a background thread, records the change
 * as an undoable edit, and then refreshes the grid and reselects a cell on the Swing event thread.
 * Clones of the table root's content taken before and after the change serve as the undo and redo
 * snapshots. If the cell is in a nested table, the parent row's detail is closed and reopened. At
 * top level the whole grid is rebuilt. The editor is marked busy before the thread starts, and the
 * thread's finally block clears that flag.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlElement;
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

public class DeleteTextAction extends AbstractAction {

	GridPanel grid  = null;
	EditorWindow editor = null;
	
	public final static ImageIcon deleteIcon = ImageLoader.get().getImage("/com/welrozo/xml/grid/icons/GridDeleteTextIcon.gif");
	public final static String deleteLabel = "Delete Text";
	public final static Integer mnemonicKey = new Integer('T');
	
	public DeleteTextAction(EditorWindow editor, GridPanel grid) {
		super(deleteLabel);

		this.editor = editor;		
		this.grid = grid;

		putValue(MNEMONIC_KEY, mnemonicKey);
		putValue(SMALL_ICON, deleteIcon);
		putValue(SHORT_DESCRIPTION, deleteLabel);
	}	
	
	/**
	 * Enables/disables the delete text action.
	 */
	public void setEnabled(boolean flag) {
		super.setEnabled(flag);

		// Keeps the editor's Delete Text menu item enabled or disabled together with this action.
		editor.getDeleteTextItem().setEnabled(flag);
	}
	
	/**
	 * Called when the text should be deleted.
	 */
	public void actionPerformed(ActionEvent e) {
		deleteText();
	}

	public void deleteText() {
		grid.setLocked(true);
		final GridTableNode selected = grid.getSelectedCell();
		if(selected!=null){
			XmlElement element = selected.getElement();
			String text = element.getTextTrim();
			// Text is trimmed first, so an element holding only whitespace counts as empty; it
			// gets an error dialog and the document is left unchanged.
			if(text.length()==0){
				Dialogs.showError(editor, "Element does not contain any text", "Grid Error");
				return;
			}
			final GridTable table = selected.getTable();
			// The cell position is captured before the edit; it is used only when the table has no
			// parent, to reselect the same row after the full rebuild.
			final int[] cell = table.findCell(selected);	
	
			editor.setBusy(true);
			editor.setStatus("Deleting Selected Text ...");

			Thread t  = new Thread(new Runnable() {
				public void run() {

					try {
						
						// Each content node is replaced by its clone, so the undo snapshot holds
						// copies rather than the nodes that setText changes below.
						Vector undoNodes = table.getRootNode().getElement().getContentNodes();
						for (int i = 0; i < undoNodes.size(); i++) {
							undoNodes.set(i, ((Node) undoNodes.get(i)).clone());
						}
						
						XmlElement element = selected.getElement();
						element.setText("");

						Vector redoNodes = table.getRootNode().getElement().getContentNodes();
						for (int i = 0; i < redoNodes.size(); i++) {
							redoNodes.set(i, ((Node) redoNodes.get(i)).clone());
						}
						GridCellEdit ce = new GridCellEdit(grid, selected, undoNodes, redoNodes, deleteLabel);
						grid.getUndoSupport().postEdit(ce);
						// Expanded rows are recorded before the tables are rebuilt so they can be
						// reopened afterwards.
						final Vector expandedRows = grid.getExpandedRows(table);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								final GridTable parent = selected.getTable().getParentTable();
								if (parent != null) {
									int[] parentCell = parent.findCell(selected.getTable().getRootNode());
									if(parentCell!=null){
										// Turning the row detail off, collapsing the row and
										// turning the detail back on recreates the nested table
										// from the changed element; getCellTable then returns that
										// new table.
										parent.setRowDetail(parentCell[0], false);
									
										parent.collapseRow(parentCell[0]);
										parent.setRowDetail(parentCell[0],true);
										final GridTable childTable = parent.getNodeModel().getCellTable(parentCell[0]);	
										if(childTable!=null){
											grid.expandRows(expandedRows);
											final int[] childCell = childTable.findCell(selected);											
											if (childCell != null) {
												// Selection is queued on a further event cycle so it
												// runs after the rebuild settles; if the node is no
												// longer found, row 0 of the new child table is
												// selected instead.
												SwingUtilities.invokeLater(new Runnable() {
													public void run() {
														grid.selectCell(childTable, childCell[0],0);
													}					
												});									
											} else {
												SwingUtilities.invokeLater(new Runnable() {
													public void run() {
														grid.selectCell(childTable, 0,0);
													}					
												});	
											}
										}else{
											final int[] fCell = parentCell;
											grid.expandRows(expandedRows);
											SwingUtilities.invokeLater(new Runnable() {
												public void run() {
													grid.selectCell(parent, fCell[0],0);
												}					
											});											
										}
									}
								} else {
									// A table with no parent is the root table, so the whole grid
									// is rebuilt and the cell at the original row, column 0, is
									// selected.
									grid.rebuildTable(true);
									grid.revalidate();
									grid.repaint();
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											grid.selectCell(grid.rootTable, cell[0],0);
										}					
									});										
								}
							}
						});
					} catch (Exception e) {
						// Any failure in the worker ends in a generic error dialog, and the
						// finally block still sets the status to "Done".
						Dialogs.showError(editor, "Cannot delete Selected Text" , "Grid Error");
					} finally {
						editor.setStatus("Done");
						editor.setBusy(false);
					}
				}
			});
			t.start();
		}
	}		
}
