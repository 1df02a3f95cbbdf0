package com.welrozo.xml.grid.action;

/**
 * Fallback used when the old position cannot be clamped into the rebuilt root table.
 */
class CutRestoreRootCell implements Runnable {
	private final CutRefresh refresh;

	CutRestoreRootCell(CutRefresh refresh) {
		this.refresh = refresh;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// select the first cell of the root table
		refresh.worker.action.grid.selectCell( refresh.worker.action.grid.rootTable, 0, 0);
	}
}
