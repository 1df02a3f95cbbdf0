package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.editor.GridTable;

/**
 * Selects column 0 of the parent row that holds the nested table. It is used when no detail table
 * exists after the refresh.
 */
class DeleteAttributeAction$5 implements Runnable{
	private final DeleteAttributeAction$2 refresh;
	private final GridTable overallParent;
	private final int[] parentCell;

	DeleteAttributeAction$5(final DeleteAttributeAction$2 refresh, 
			final GridTable parentTable, final int[] parentCell) {
		this.refresh = refresh;
		this.overallParent = parentTable;
		this.parentCell = parentCell;
	}

	public void run() {
		refresh.task.action.table.selectCell(overallParent,
		        parentCell[0], 0 );
	}
}
