package com.welrozo.xml.grid.action;

/**
 * Runnable that selects the root table that was selected in the refresh.
 * 
 */
class RenameAttributeScrollRoot implements Runnable {

	private final RenameAttributeRefresh refresh;
	
	RenameAttributeScrollRoot(RenameAttributeRefresh refresh) {
		this.refresh = refresh;
	}

	/**
	 * Selects the top-left cell of the root table after a full rebuild.
	 */
	public void run() {
		refresh.task.action.grid.selectCell(refresh.task.action.grid.rootTable, 0, 0);
	}
}
