/*
 * Deletes the attribute in the selected grid cell, doing the tree change on a background thread
 * and making it undoable. delete() checks the selection on the calling thread, marks the editor
 * busy and starts DeleteAttributeWorker. The worker snapshots the root element's nodes, removes
 * the attribute, snapshots again and posts a GridCellEdit holding both snapshots. It then queues
 * DeleteAttributeRefresh on the Swing event thread, which rebuilds the affected view and queues
 * one of the selection runnables. Each later stage reaches the GridPanel and editor back through
 * its task or refresh reference.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridCellEdit;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.GridPanel;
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
import org.dom4j.Attribute;
import org.dom4j.Node;

public class DeleteAttributeAction extends AbstractAction{

	GridPanel table = null;
	EditorWindow editor = null;
	public static final ImageIcon deleteIcon = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/GridDeleteAttributeIcon.gif" );	
	public static final String DELETE_TITLE = "Delete Attribute";
	public static final Integer DELETE_MNEMONIC = new Integer( 'T');//delete
	
	public DeleteAttributeAction(EditorWindow editor, GridPanel table){
		super(DELETE_TITLE);
		
		this.editor = editor;
		this.table = table;
		
		putValue(MNEMONIC_KEY, DELETE_MNEMONIC);
        putValue(SMALL_ICON, deleteIcon);
        putValue(SHORT_DESCRIPTION, DELETE_TITLE);
	}
	
	/**
	 * Keeps the editor's delete menu item enabled exactly when this action is.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled( enabled);
		editor.getDeleteMenuItem().setEnabled( enabled);
	}
	
	public void actionPerformed(ActionEvent e) {
		delete();
	}	
	
	public void delete(){
		table.setLocked(true);
		
		GridTableNode selected = table.getSelectedCell();
		
		if( selected != null && selected.getNodeType() == 2){//delete only attribute node
		
			GridTable cellTable = selected.getTable();
			// cell holds the row at index 0 and the view column at index 1; index 1 drives every
			// check that follows.
			int[] cell = cellTable.findCell(selected); 
	

			// Column 0 of the root table is refused with an error dialog, while column 0 of a
			// nested table returns at the next check without one.
			if ( cellTable == table.rootTable && cell[1] == 0) {
				Dialogs.showError(editor, "Cannot delete the root element", "Grid Error");
				return;
			}

			boolean ok = false;
			
			if( cell[1] == 0){
				return;
			}
		
			// The view column is converted to a model column first, because the view's column
			// order can differ from the model's.
			NodeMatcher header = cellTable.getNodeModel().getColumnInfo(cellTable.convertColumnIndexToModel(cell[1]));
				
			if( !ok){				
				// The busy flag and status set here are reset in the worker's finally block.
				editor.setBusy( true);
				editor.setStatus( "Deleting Selected Attribute ...");
				
				DeleteAttributeWorker r = new DeleteAttributeWorker(this, cellTable, cell, selected, header);
			    new Thread(r).start();
			}
		}
	}

/**
 * Runs off the event thread, so the refresh of the grid is handed back to Swing with invokeLater.
 */
static class DeleteAttributeWorker implements Runnable {
	final DeleteAttributeAction action;
	private final GridTable table; 
	final int[] cell;
	final GridTableNode selected;
	private final NodeMatcher header; 

	DeleteAttributeWorker(DeleteAttributeAction action, GridTable table,
			 final int[] cell, final GridTableNode selected, final NodeMatcher header) {
		this.action = action;
		this.table = table;
		this.cell = cell;
		this.selected = selected;
		this.header = header;
	}

	public void run() {
		try {
			// copies of the nodes before the change, for undo
			Vector prevNodes = table.getRootNode().getElement()
			        .getAllNodes();
			// Each node is cloned so that later edits to the live tree do not alter the undo
			// snapshot.
			for (int i = 0; i < prevNodes.size(); i++) {
				prevNodes.set(i, ((Node) prevNodes.get(i)).clone());
			}

			if (cell[1] == 0) {
				// Clears the nested table's model and has the parent table reload its details.
				table.getNodeModel().setDataVector(
				        new Vector(), new Vector());
				table.getParentTable().reloadDetails();
			} else {// delete the attribute

				XmlElement parentElement = selected.getElement();
				// A header without a name skips the removal, yet an undo edit is still posted.
				if (header.isNamed()) {
					Attribute attribute = parentElement
					        .attribute(header.getName());
					// On this early return no undo edit is posted or refresh queued; the finally
					// block still resets status and busy.
					if (attribute == null) {
						Dialogs.showError(action.table.getEditorParent(),
						        "The attribute: "
						                + header.getName().getName()
						                + " could not be found",
						        "Grid Error");
						return;
					} else if (!parentElement.remove(attribute)) {
						Dialogs.showError(action.table.getEditorParent(),
						        "There was an unknown error whilst trying to delete attribute: "
						                + attribute.getName()
						                + "\nPlease retry", "Grid Error");
						return;
					}
				}
			}

			Vector newNodes = table.getRootNode().getElement()
			        .getAllNodes();
			for (int i = 0; i < newNodes.size(); i++) {
				newNodes.set(i, ((Node) newNodes.get(i)).clone());
			}
			GridCellEdit edit = new GridCellEdit(action.table,
			        selected, prevNodes, newNodes,
			        DeleteAttributeAction.DELETE_TITLE);
			// The edit carries both snapshots, so undoing it restores the earlier node set.
			action.table.getUndoSupport().postEdit(edit);

			// Expanded rows are read before the refresh rebuilds tables, so they can be expanded
			// again afterwards.
			Vector expandedRows = action.table.getExpandedRows(table);

			SwingUtilities.invokeLater(new DeleteAttributeRefresh(this, expandedRows));
		} catch (Exception ex) {
			Dialogs.showError(action.editor,
			        "Cannot delete Selected Attribute", "Grid Error");
			return;
		} finally {
			action.editor.setStatus("Done");
			action.editor.setBusy(false);
		}
	}
}

static class DeleteAttributeRefresh implements Runnable {
	final DeleteAttributeWorker task;
	private final Vector expandedRows;
	DeleteAttributeRefresh(DeleteAttributeWorker task, 
			final Vector expandedRows) {
		this.task = task;
		this.expandedRows = expandedRows;
	}

	public void run() {
		// A null parent table means the changed table is the root table.
		final GridTable parentTable = task.selected.getTable().getParentTable();

		if (parentTable != null) {
			// Finds the parent row whose cell holds this nested table's root node.
			int[] parentCell = parentTable.findCell(task.selected.getTable()
			        .getRootNode());
			if (parentCell != null) {
				// rebuild the detail view of the changed row
				parentTable.setRowDetail(parentCell[0], false);
				parentTable.collapseRow(parentCell[0]);
				parentTable.setRowDetail(parentCell[0], true);

				// The detail table is fetched again, because the one held by the selection belongs
				// to the view that was just replaced.
				GridTable detailTable = parentTable.getNodeModel()
				        .getCellTable(parentCell[0]);
				if (detailTable != null) {
					task.action.table.expandRows(expandedRows);
					// clampIndices maps the old row and column onto the rebuilt table; a null
					// result falls back to column 0 of the old row.
					int[] cell = detailTable.clampIndices(task.cell);
					if (cell != null) {
						// Selection is queued again so it runs after the rebuild and re-expansion
						// already posted to the event queue.
						SwingUtilities.invokeLater(new DeleteAttributeSelectCell(this,
						        detailTable, cell));
					} else {
						SwingUtilities.invokeLater(new DeleteAttributeSelectRowStart(this,
						        detailTable));
					}
				} else {
					task.action.table.expandRows(expandedRows);
					SwingUtilities.invokeLater(new DeleteAttributeSelectParent(this,
					        parentTable, parentCell));
				}
			}
		} else {
			int[] cell;
			// For the root table the whole panel is rebuilt and redrawn; if clamping returns null,
			// no cell is selected.
			task.action.table.rebuildTable(true);
			task.action.table.revalidate();
			task.action.table.repaint();
			cell = task.action.table.rootTable.clampIndices(task.cell);
			if (cell != null) {
				SwingUtilities.invokeLater(new DeleteAttributeSelectRootCell(this, cell));
			}
		}
	}
}

/**
 * Selects the clamped cell in the rebuilt detail table.
 */
static class DeleteAttributeSelectCell implements Runnable{
	private final int[] origCell;
	private final GridTable origTable;
	private final DeleteAttributeRefresh refresh;

	DeleteAttributeSelectCell(final DeleteAttributeRefresh refresh,
			final GridTable origTable, final int[] origCell) {
		this.refresh = refresh;
		this.origTable = origTable;
		this.origCell = origCell;
	}

	public void run() {
		refresh.task.action.table
		        .selectCell(origTable, origCell[0], origCell[1]);
	}
}

static class DeleteAttributeSelectRowStart implements Runnable{
	private final  GridTable origTable;
	private final DeleteAttributeRefresh refresh;

	DeleteAttributeSelectRowStart(final DeleteAttributeRefresh refresh, 
			final GridTable origTable) {
		this.refresh = refresh;
		this.origTable = origTable;
	}

	public void run() {
		// Uses the deleted cell's row and column 0.
		refresh.task.action.table.selectCell(origTable, refresh.task.cell[0], 0);
	}
}

/**
 * Used when the parent row has no detail table; selects that row's first cell in the parent table.
 */
static class DeleteAttributeSelectParent implements Runnable{
	private final DeleteAttributeRefresh refresh;
	private final GridTable overallParent;
	private final int[] parentCell;

	DeleteAttributeSelectParent(final DeleteAttributeRefresh refresh, 
			final GridTable parentTable, final int[] parentCell) {
		this.refresh = refresh;
		this.overallParent = parentTable;
		this.parentCell = parentCell;
	}

	public void run() {
		refresh.task.action.table.selectCell(overallParent,
		        parentCell[0], 0 );
	}
}

/**
 * Selects the clamped cell in the rebuilt root table.
 */
static class DeleteAttributeSelectRootCell implements Runnable{
	private final int[] origCell;
	private final DeleteAttributeRefresh refresh;

	DeleteAttributeSelectRootCell( final DeleteAttributeRefresh refresh, 
			final int[] origCell) {
		this.refresh = refresh;
		this.origCell = origCell;
	}

	public void run() {
		refresh.task.action.table.selectCell(refresh.task.action.table.rootTable,
		        origCell[0], origCell[1]);
	}
}
}
