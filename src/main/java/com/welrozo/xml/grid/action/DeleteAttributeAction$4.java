package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.editor.GridTable;

/**
 * Selects column 0 of the original row when the old cell could not be fitted.
 */
class DeleteAttributeAction$4 implements Runnable{
	private final  GridTable origTable;
	private final DeleteAttributeAction$2 refresh;

	DeleteAttributeAction$4(final DeleteAttributeAction$2 refresh, 
			final GridTable origTable) {
		this.refresh = refresh;
		this.origTable = origTable;
	}

	public void run() {
		refresh.task.action.table.selectCell(origTable, refresh.task.cell[0], 0);
	}
}
