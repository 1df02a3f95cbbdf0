package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.editor.GridTable;

/**
 * Selects column 0 of the parent row when the rebuilt row has no detail table to select into.
 */
class RenameAttributeColumnAction$4 implements Runnable{
	private final GridTable overallParent;
	private final int[] parentCell;
	private final RenameAttributeColumnAction$2 refresh;

	RenameAttributeColumnAction$4(final RenameAttributeColumnAction$2 refresh,
			final GridTable overallParent, final int[] parentCell) {
		this.refresh = refresh;
		this.overallParent = overallParent;
		this.parentCell = parentCell;
	}

	public void run() {
		refresh.task.action.table.selectCell(overallParent,
		        parentCell[0], 0);
	}
}
