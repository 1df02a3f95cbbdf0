/*
 * Collapses the detail of the row that holds the grid's selected cell and then selects that same
 * cell again on the event thread. The action's enabled state is mirrored on the editor's Collapse
 * Row menu item.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * The action for collapsing a grid row.
 *
 */
public class CollapseRowAction 
	extends AbstractAction { 

	private GridPanel grid = null;
	private EditorWindow editor = null;
	
	boolean pending = false;

	public CollapseRowAction( EditorWindow editor, GridPanel grid) {
		super( ACTION_NAME);
		this.editor = editor;
		this.grid = grid;
	}

	public void actionPerformed( ActionEvent event) {
		collapseRow();
	}
	
	public void collapseRow() {
		GridTableNode selected = grid.getSelectedCell();
		
		if ( selected != null) {
			final GridTable table = selected.getTable();
			final int[] cellPos = table != null ? table.findCell( selected) : null;
			
			if ( cellPos != null) {
				int row = cellPos[0];

				// Nothing happens when the cell has no position, has a negative row or its row's
				// detail is not shown.
				if ( table != null && row > -1 && table.isDetailShown( row)) {
					table.setRowDetail( row, false);
		
					// Reselection is deferred so that it runs after the collapse has been
					// processed.
					SwingUtilities.invokeLater(
						new Runnable() {
							public void run() {
								grid.selectCell( table, row, cellPos[1]);
							}
						});	
				}
			}
		}
	}


	public void setEnabled( boolean enabled) {
		super.setEnabled( enabled);
		editor.getCollapseRowItem().setEnabled( enabled);
	}

	public static final String ACTION_NAME = "Collapse Row";
	public static final ImageIcon ICON = null;
	public static final Integer MNEMONIC_KEY = new Integer( KeyEvent.VK_E);
}
