package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Event-thread refresh after a rename. It rebuilds the affected view, reopens the expanded rows
 * and schedules a cell selection.
 */
class RenameAttributeColumnAction$2 implements Runnable {
	final RenameAttributeColumnAction$1 task;
	private final GridTableNode selected;
	private final Vector expandedRows;

	RenameAttributeColumnAction$2(RenameAttributeColumnAction$1 task, 
				final GridTableNode selected, final Vector expandedRows) {
		this.task = task;
		this.selected = selected;
		this.expandedRows = expandedRows;
	}

	public void run() {
		final GridTable parentTable = selected.getTable()
		        .getParentTable();

		// A nested table is refreshed through the row in its parent table that holds it. A
		// top-level table rebuilds the whole grid.
		if (parentTable != null) {
			int[] parentCell = parentTable.findCell(selected
			        .getTable().getRootNode());
			if (parentCell != null) {
				// rebuild the detail view of the changed row
				parentTable.setRowDetail(parentCell[0], false);
				// Detail off, collapse, then detail on, so the detail table is built from the
				// renamed nodes.
				parentTable.collapseRow(parentCell[0]);
				parentTable.setRowDetail(parentCell[0], true);

				final GridTable detailTable = parentTable
				        .getNodeModel().getCellTable(parentCell[0]);
				if (detailTable != null) {
					task.action.table.expandRows(expandedRows);
					// Deferred so the selection runs only after this refresh has finished.
					SwingUtilities.invokeLater(new RenameAttributeColumnAction$3(this,
					        detailTable));
				} else {
					task.action.table.expandRows(expandedRows);
					// No detail table after the rebuild, so the parent row is selected instead.
					SwingUtilities.invokeLater(new RenameAttributeColumnAction$4(this,
					        parentTable, parentCell));
				}
			}
		} else {
			task.action.table.rebuildTable(true);
			task.action.table.revalidate();
			task.action.table.repaint();

			SwingUtilities.invokeLater(new RenameAttributeColumnAction$5(this));
		}		
	}	
}
