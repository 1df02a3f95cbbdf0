/*
 * When the parent row has no nested table after an attribute is added, selects that row's first
 * column in the parent table instead of the attribute.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.editor.GridTable;

class ShowParentCellTask implements Runnable {

	private final GridTable parentTable;

	private final int[] parentCell;

	private final ExpandAfterAddTask expandTask;

	ShowParentCellTask(ExpandAfterAddTask expandTask, GridTable parentTable, int[] parentCell) {
		this.expandTask = expandTask;
		this.parentTable = parentTable;
		this.parentCell = parentCell;
	}

	
	public void run() {
		expandTask.task.action.grid.selectCell(parentTable, parentCell[0], 0);
	}

}
