/*
 * Runs when the reopened parent row has no child table. It selects column 0 of the cut table's row
 * in the parent table, using only parentCell[0].
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.editor.GridTable;

class CutRestoreParent implements Runnable {
	private final GridTable overallParent;
	private final int[] parentCell;
	private final CutRefresh refresh;

	CutRestoreParent(CutRefresh refresh, GridTable overallParent, int[] parentCell) {
		this.refresh = refresh;
		this.overallParent = overallParent;
		this.parentCell = parentCell;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// select the row in the parent table
		refresh.worker.action.grid.selectCell( overallParent, parentCell[ 0], 0);
	}
}
