package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.editor.GridTable;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Runnable that refreshes after a rename attribute action is performed.
 * 
 */
class RenameAttributeRefresh implements Runnable {

	private final Vector expandedRows;
	final RenameAttributeTask task;

	RenameAttributeRefresh(RenameAttributeTask task, Vector expandedRows) {
		this.task = task;
		this.expandedRows = expandedRows;
	}

	/**
	 * Runs on the event dispatch thread. A nested table is regenerated through its parent row;
	 * without a parent the whole grid is rebuilt.
	 */
	public void run() {
		// rebuild table if no parent model otherwise just rebuild the table and
		// parent
		GridTable overallParent = task.selected.getTable().getParentTable();

		if (overallParent != null) {
			// get the overall parent table node containing the matching element
			int[] parentCell = overallParent.findCell(task.selected.getTable().getRootNode());
			
			if (parentCell != null) {
				// close and re-open parent table
				overallParent.setRowDetail(parentCell[0], false);
				overallParent.collapseRow(parentCell[0]);
				overallParent.setRowDetail(parentCell[0], true);

				// get the table for the parent row
				GridTable parent = overallParent.getNodeModel().getCellTable(parentCell[0]);

				if (parent != null) {
					// Looks up the new attribute by its qualified name on the parent element. A null cell
					// is handled by RenameAttributeScrollCell.
					int[] cell = parent.findCellByNode(task.parentElement.attribute(task.action.newName));

					// Done before the queued selection so the restored rows exist when it runs.
					task.action.grid.expandRows(expandedRows);

					// try and re-select cell where the selected element used to be
					SwingUtilities.invokeLater(new RenameAttributeScrollCell(this, cell, parent));
				} else {
					task.action.grid.expandRows(expandedRows);

					// try and re-select parent row
					SwingUtilities.invokeLater(new RenameAttributeScrollParent(this, overallParent, parentCell));
				}
			}
		} else {
			// no parent so regenerate table
			task.action.grid.rebuildTable(true);
			task.action.grid.revalidate();
			task.action.grid.repaint();

			// try and re-select root node
			SwingUtilities.invokeLater(new RenameAttributeScrollRoot(this));
		}
	}
}
