/*
 * Selects the newly added attribute in the nested table fetched again for its parent row, finding
 * the cell by the attribute's unique path; when no cell has that path, the selection is left as it
 * is.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.editor.GridTable;

class ShowAddedCellTask implements Runnable {

	private final GridTable childTable;

	private final ExpandAfterAddTask expandTask;

	ShowAddedCellTask(ExpandAfterAddTask expandTask, GridTable childTable) {
		this.expandTask = expandTask;
		this.childTable = childTable;
	}

	
	public void run() {
		int[] attributeCell = childTable.findCellByPath(expandTask.parentElement.attribute(
				expandTask.newQName).getUniquePath());
		if (attributeCell != null) {
			expandTask.task.action.grid.selectCell(childTable, attributeCell[0],
					attributeCell[1]);
		}
	}

}
