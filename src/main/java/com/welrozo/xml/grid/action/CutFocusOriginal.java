/*
 * After a cut inside a nested table, reselects the cut position in the rebuilt child table, or its
 * first cell when clampIndices gives null.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.editor.GridTable;

class CutFocusOriginal implements Runnable {
	private final GridTable origTable;
	private final CutRefresh refresh;

	CutFocusOriginal(CutRefresh refresh, GridTable origTable) {
		this.refresh = refresh;
		this.origTable = origTable;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		int[] index = origTable.clampIndices( refresh.worker.cell);
		
		if ( index != null) {
			// keep the row within the table
			if (index[0] >= origTable.getRowCount()) {
				// For example, if clampIndices leaves row 2 in a table that now has 2 rows, the
				// row becomes 1, the new last row.
				index[0] = index[0] - 1;
			}
			
			refresh.worker.action.grid.selectCell( origTable, index[ 0], index[ 1]);
		} else {
			refresh.worker.action.grid.selectCell( origTable, 0, 0);
		}
	}
}
