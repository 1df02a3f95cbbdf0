package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.editor.GridTable;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Event-thread refresh after a delete. It rebuilds the affected view, reopens the expanded rows
 * and selects a cell near the deleted one.
 */
class DeleteAttributeAction$2 implements Runnable {
	final DeleteAttributeAction$1 task;
	private final Vector expandedRows;
	DeleteAttributeAction$2(DeleteAttributeAction$1 task, 
			final Vector expandedRows) {
		this.task = task;
		this.expandedRows = expandedRows;
	}

	public void run() {
		final GridTable parentTable = task.selected.getTable().getParentTable();

		if (parentTable != null) {
			int[] parentCell = parentTable.findCell(task.selected.getTable()
			        .getRootNode());
			if (parentCell != null) {
				// rebuild the detail view of the changed row
				parentTable.setRowDetail(parentCell[0], false);
				parentTable.collapseRow(parentCell[0]);
				// Detail off, collapse, then detail on, so the detail table is built without the
				// deleted attribute.
				parentTable.setRowDetail(parentCell[0], true);

				GridTable detailTable = parentTable.getNodeModel()
				        .getCellTable(parentCell[0]);
				if (detailTable != null) {
					task.action.table.expandRows(expandedRows);
					// The old row and column are fitted to the rebuilt table. If that gives null,
					// column 0 of the old row is selected instead.
					int[] cell = detailTable.clampIndices(task.cell);
					if (cell != null) {
						SwingUtilities.invokeLater(new DeleteAttributeAction$3(this,
						        detailTable, cell));
					} else {
						SwingUtilities.invokeLater(new DeleteAttributeAction$4(this,
						        detailTable));
					}
				} else {
					task.action.table.expandRows(expandedRows);
					// No detail table after the rebuild, so the parent row is selected instead.
					SwingUtilities.invokeLater(new DeleteAttributeAction$5(this,
					        parentTable, parentCell));
				}
			}
		} else {
			int[] cell;
			// The whole grid is rebuilt first, so the indices are fitted against the new root
			// table.
			task.action.table.rebuildTable(true);
			task.action.table.revalidate();
			task.action.table.repaint();
			cell = task.action.table.rootTable.clampIndices(task.cell);
			if (cell != null) {
				SwingUtilities.invokeLater(new DeleteAttributeAction$6(this, cell));
			}
		}
	}
}
