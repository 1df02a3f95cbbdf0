package com.welrozo.xml.grid.action;

/**
 * Selects the fitted cell in the root table after a full rebuild.
 */
class DeleteAttributeAction$6 implements Runnable{
	private final int[] origCell;
	private final DeleteAttributeAction$2 refresh;

	DeleteAttributeAction$6( final DeleteAttributeAction$2 refresh, 
			final int[] origCell) {
		this.refresh = refresh;
		this.origCell = origCell;
	}

	public void run() {
		refresh.task.action.table.selectCell(refresh.task.action.table.rootTable,
		        origCell[0], origCell[1]);
	}
}
