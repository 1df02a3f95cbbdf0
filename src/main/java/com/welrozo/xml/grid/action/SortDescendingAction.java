/*
 * Sorts the rows of the selected cell's table by its selected column in descending order, through
 * the table's node model. A missing selection, table or column is only reported on standard error.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Sorts table in descending order on the selected column
 * 
 *
 */
public class SortDescendingAction extends AbstractAction {
	private GridPanel grid = null;
	private EditorWindow editor = null;
	
	/**
	 * Shares the descending sort icon held statically by GridPanel.
	 */
	public static final ImageIcon icon =  GridPanel.sortDescendingIcon;  
	public static final String NAME = "Sort Descending"; 
	public static final Integer MNEMONIC_KEY = new Integer(KeyEvent.VK_S);
	
	/**
	 * Create the action
	 */	
	public SortDescendingAction(EditorWindow editor, GridPanel grid) {
		super(NAME);
		
		this.editor = editor;
		this.grid = grid;

		putValue(Action.MNEMONIC_KEY, MNEMONIC_KEY);
		putValue(Action.SMALL_ICON, icon);
		putValue(Action.SHORT_DESCRIPTION, NAME); 
	}

   	/**
   	 * Keeps the enabled state of the editor's menu item in step with this action.
   	 */
   	public void setEnabled(boolean enabled) {
    	super.setEnabled(enabled);
    	editor.getSortDescendingMenuItem().setEnabled(enabled);
   	}

	public void actionPerformed(ActionEvent e) {
		sortDescending();
	}
	
	public void sortDescending() {
		GridTableNode selected = grid.getSelectedCell();

		if (selected != null) {
			GridTable table = selected.getTable();

			if (table != null) {
				// Maps the view column to the model column, since the model sorts by model index.
				// JTable passes -1 through unchanged, so when no column is selected the check
				// below sees -1.
				int selectedColumn = table.convertColumnIndexToModel(table.getSelectedColumn());
	
				if (selectedColumn > -1) {
					// 2 is the descending sort order
					table.getNodeModel().sortByColumn(selectedColumn, 2);
	
					// look up the selected cell in the sorted table
					table.findCell(selected);
				} else {
					System.err.println("GridSortTableDescendingAction - selected column is -1");
				}
			} else {
				System.err.println("GridSortTableDescendingAction - table is null");
			}
		} else {
			System.err.println("GridSortTableDescendingAction - selected is null");
		}			
	}
}
