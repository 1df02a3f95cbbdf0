/*
 * Selects the newly added attribute in the grid's root table, finding its cell by the unique path
 * of the attribute that the parent element holds under the new name; nothing is selected when no
 * cell matches.
 */
package com.welrozo.xml.grid.action;

class ShowAddedCellFallbackTask implements Runnable {

	private final ExpandAfterAddTask expandTask;

	ShowAddedCellFallbackTask(ExpandAfterAddTask expandTask) {
		this.expandTask = expandTask;
	}

	
	public void run() {
		int[] attributeCell = expandTask.task.action.grid.rootTable
				.findCellByPath(expandTask.parentElement
						.attribute(expandTask.newQName).getUniquePath());
		if (attributeCell != null) {
			expandTask.task.action.grid.selectCell(
					expandTask.task.action.grid.rootTable, attributeCell[0],
					attributeCell[1]);
		}
	}
}
