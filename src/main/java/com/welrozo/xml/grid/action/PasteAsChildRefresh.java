/*
 * Event-thread step after a paste as child. It selects the pasted node's row in the reopened
 * table, or row 0 when the node has no cell there, and expands the rows that were open again.
 * Focusing the table is queued through PasteAsChildFocus.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.editor.GridTable;

import java.util.Vector;

import javax.swing.SwingUtilities;

class PasteAsChildRefresh implements Runnable {
	final GridTable newTable;
	private final int[] newCell;
	private final Vector expandedRows;
	private final PasteAsChildWorker worker;

	PasteAsChildRefresh(PasteAsChildWorker worker, GridTable newTable, int[] newCell, Vector expandedRows) {
		this.worker = worker;
		this.newTable = newTable;
		this.newCell = newCell;
		this.expandedRows = expandedRows;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// focus the new table once pending events are handled
		SwingUtilities.invokeLater( new PasteAsChildFocus(this));

    	if ( newCell != null) {
    		// Only the row is used; the selection always lands in column 0.
    		worker.action.grid.selectCell( newTable, newCell[ 0], 0);
    		worker.action.grid.expandRows( expandedRows);
    	} else {
    		worker.action.grid.selectCell( newTable, 0, 0);
    		worker.action.grid.expandRows( expandedRows);
    	}
	}
	
}
