package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.editor.GridTable;

/**
 * Runnable that selects the cell that was selected in the refresh.
 * 
 */
class RenameAttributeScrollCell implements Runnable {

	private final int[] cell;
	private final GridTable origTable;
	private final RenameAttributeRefresh refresh;
	
	RenameAttributeScrollCell(RenameAttributeRefresh refresh, int[] cell, GridTable origTable) {
		this.refresh = refresh;
		this.cell = cell;
		this.origTable = origTable;
	}

	/**
	 * Queued after the refresh so the rebuilt table exists. A null cell falls back to row 0,
	 * column 0.
	 */
	public void run() {
		if (cell != null) {
			refresh.task.action.grid.selectCell(origTable, cell[0], cell[1]);
		} else {
			// can't find equivalent node so select top of table
			refresh.task.action.grid.selectCell(origTable, 0, 0);
		}
	}
}
