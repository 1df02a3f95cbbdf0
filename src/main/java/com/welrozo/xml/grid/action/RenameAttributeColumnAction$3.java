package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.editor.GridTable;

/**
 * Selects the first cell of the rebuilt detail table once the refresh has finished.
 */
class RenameAttributeColumnAction$3 implements Runnable {
	private final GridTable origTable;
	private final RenameAttributeColumnAction$2 refresh;

	RenameAttributeColumnAction$3(final RenameAttributeColumnAction$2 refresh,
			final GridTable origTable) {
		this.refresh = refresh;
		this.origTable = origTable;
	}

	public void run() {
		refresh.task.action.table.selectCell(origTable, 0, 0);
	}
}
