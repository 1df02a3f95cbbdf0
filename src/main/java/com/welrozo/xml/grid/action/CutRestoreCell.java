package com.welrozo.xml.grid.action;

/**
 * Reselects the cut position in the rebuilt root table, using indices already clamped by
 * CutRefresh.
 */
class CutRestoreCell implements Runnable {
	private final int[] origCell;
	private final CutRefresh refresh;

	CutRestoreCell(CutRefresh refresh, int[] origCell) {
		this.refresh = refresh;
		this.origCell = origCell;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// we should restore to the selected cell
		refresh.worker.action.grid.selectCell( refresh.worker.action.grid.rootTable, origCell[ 0], origCell[ 1]);
	}
}
