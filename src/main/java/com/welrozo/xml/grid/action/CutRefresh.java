/*
 * Event-thread step that runs after CutWorker has changed the document. When the cut table has a
 * parent table, the parent row holding it is collapsed. If that row is editable it is reopened so
 * its child table is rebuilt, and the rows that were expanded are expanded again. Focus then goes
 * to the child table or to the parent row. With no parent table, the whole grid is rebuilt and the
 * cut position is reselected in the root table.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;

import java.util.Vector;

import javax.swing.SwingUtilities;

class CutRefresh implements Runnable {
	final CutWorker worker;
	private final Vector expandedRows;

	CutRefresh(CutWorker worker, Vector expandedRows) {
		this.worker = worker;
		this.expandedRows = expandedRows;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		final GridTable overallParent = worker.selected.getTable().getParentTable();

		if (overallParent != null) {			
			// This is the parent row whose cell holds the cut table's root node; when it is null,
			// no view is refreshed.
			int[] index = overallParent.findCell( worker.selected.getTable().getRootNode());

			if ( index != null) {							
				// Turning the detail off and collapsing the row drops the stale child table before
				// it is rebuilt.
				overallParent.setRowDetail( index[ 0], false);
				overallParent.revalidate();
				overallParent.collapseRow( index[ 0]);
				
				// we need to check the edit capability
				GridTableNode cell = (GridTableNode)( overallParent.getModel().getValueAt( index[ 0], 0));
				
				if (cell.isEditable()) {
					overallParent.setRowDetail( index[ 0], true);
					final GridTable childTable = overallParent.getNodeModel().getCellTable( index[ 0]);
	
					if ( childTable != null) {
						worker.action.grid.expandRows( expandedRows);
		 
						// Queued so that the reselection runs after the events raised by the
						// expansion.
						SwingUtilities.invokeLater( new CutFocusOriginal(this, childTable));
					} else {
						worker.action.grid.expandRows( expandedRows);
						SwingUtilities.invokeLater( new CutRestoreParent(this, overallParent, index));
					}
				} else {
					worker.action.grid.expandRows( expandedRows);						
					SwingUtilities.invokeLater( new CutRestoreParentAlt(this, overallParent, index));
				}
			}
		} else {	
			worker.action.grid.rebuildTable( true);
			worker.action.grid.revalidate();
			worker.action.grid.repaint();

			// Clamps the cut's original [row, column] to the rebuilt root table; a null result
			// falls back to cell 0,0.
			int[] index = worker.action.grid.rootTable.clampIndices( worker.cell);
			
			if ( index != null) {
				SwingUtilities.invokeLater( new CutRestoreCell(this, index));
			} else {
				SwingUtilities.invokeLater( new CutRestoreRootCell(this));
			}

		}	
	}
}
