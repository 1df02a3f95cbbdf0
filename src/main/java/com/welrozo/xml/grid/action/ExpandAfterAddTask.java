/*
 * Runs on the event thread after an attribute with a dialog value is added, to rebuild the view
 * and select the new attribute. For a nested table it toggles the parent row's detail off and on,
 * restores the rows that were expanded and defers selection to ShowAddedCellTask, or to
 * ShowParentCellTask when the row has no table. For the root table it rebuilds the whole grid and
 * defers to ShowAddedCellFallbackTask.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.editor.GridTable;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.dom4j.QName;

class ExpandAfterAddTask implements Runnable {

	private final Vector expandedRows;

	/**
	 * Together with newQName, lets the follow-up tasks find the new attribute and its unique path.
	 */
	final XmlElement parentElement;

	final QName newQName;

	final AddAttributeTask task;

	ExpandAfterAddTask(AddAttributeTask task, Vector expandedRows, XmlElement parentElement,
			QName newQName) {
		this.task = task;
		this.expandedRows = expandedRows;
		this.parentElement = parentElement;
		this.newQName = newQName;
	}

	
	public void run() {
		GridTable parentTable = task.selected.getTable().getParentTable();
		if (parentTable != null) {
			int[] parentCell = parentTable.findCell(task.selected.getTable().getRootNode());
			if (parentCell != null) {
				parentTable.setRowDetail(parentCell[0], false);
				parentTable.collapseRow(parentCell[0]);
				parentTable.setRowDetail(parentCell[0], true);
	
				GridTable origTable = parentTable.getNodeModel().getCellTable(parentCell[0]);
				if (origTable != null) {
					task.action.grid.expandRows(expandedRows);
	
					SwingUtilities.invokeLater(new ShowAddedCellTask(this, origTable));
				} else {
					task.action.grid.expandRows(expandedRows);
					SwingUtilities.invokeLater(new ShowParentCellTask(this, parentTable, parentCell));
				
				}		
			}
		} else {
			task.action.grid.rebuildTable(true);
			task.action.grid.revalidate();
			task.action.grid.repaint();
			
			SwingUtilities.invokeLater(new ShowAddedCellFallbackTask(this));
			
		}
	}

}
