package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.editor.GridTable;

/**
 * Runnable that selects the parent table that was selected in the refresh.
 * 
 */
class RenameAttributeScrollParent implements Runnable {

	private final int[] parentCell;
	private final GridTable overallParent;
	private final RenameAttributeRefresh refresh;
	
	RenameAttributeScrollParent(RenameAttributeRefresh refresh, GridTable overallParent, int[] parentCell) {
		this.refresh = refresh;
		this.overallParent = overallParent;
		this.parentCell = parentCell;
	}

	public void run() {
		// Selects the first column of the parent row. Queued only when parentCell was found, so it
		// is not null here.
		refresh.task.action.grid.selectCell(overallParent, parentCell[0], 0);
	}
}
