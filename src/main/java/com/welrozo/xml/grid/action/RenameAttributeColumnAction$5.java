package com.welrozo.xml.grid.action;

/**
 * Selects the top-left cell of the root table after a full rebuild.
 */
class RenameAttributeColumnAction$5 implements Runnable{
	private final RenameAttributeColumnAction$2 task;

	RenameAttributeColumnAction$5(RenameAttributeColumnAction$2 refresh) {
		this.task = refresh;
	}

	public void run() {
		task.task.action.table.selectCell(task.task.action.table.rootTable, 0,
		        0);
	}
}
