package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.editor.GridTable;

/**
 * Selects the fitted cell in the rebuilt detail table, after the refresh has finished.
 */
class DeleteAttributeAction$3 implements Runnable{
	private final int[] origCell;
	private final GridTable origTable;
	private final DeleteAttributeAction$2 refresh;

	DeleteAttributeAction$3(final DeleteAttributeAction$2 refresh,
			final GridTable origTable, final int[] origCell) {
		this.refresh = refresh;
		this.origTable = origTable;
		this.origCell = origCell;
	}

	public void run() {
		refresh.task.action.table
		        .selectCell(origTable, origCell[0], origCell[1]);
	}
}
