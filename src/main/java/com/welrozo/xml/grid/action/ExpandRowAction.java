package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Shows the detail table of the selected row and moves the selection into its first cell.
 */
public class ExpandRowAction extends AbstractAction {

	private GridPanel table = null;
	private EditorWindow editor = null;

	public static final String EXPAND_TITLE = "Expand Row";
	public static final ImageIcon expandIcon = null;
	public static final Integer EXPAND_MNEMONIC = new Integer('E');//expand
	
	/**
	 * Constructs an ExpandRowAction for the given editor and grid.
	 * 
	 * @param editor
	 *            the editor window.
	 * @param table
	 *            the grid panel.
	 */
	public ExpandRowAction(EditorWindow editor, GridPanel table) {
		super(EXPAND_TITLE);

		this.editor = editor;
		this.table = table;
	}

	/**
	 * Invoked when an action occurs.
	 * 
	 * @param event
	 *            the action event.
	 */
	public void actionPerformed( ActionEvent e) {
		expand();
	}

	public void expand() {
		GridTableNode selected = table.getSelectedCell();		
		
		if( selected != null){
			final GridTable cellTable = selected.getTable();
			int[] cell = cellTable != null ? cellTable.findCell(selected) : null;
			
			if( cell != null){
				final int row = cell[0];
				
				// Nothing happens for a cell that was not found (row -1) or for a row whose detail
				// is already shown.
				if (cellTable != null && row > -1
						&& !cellTable.isDetailShown(row)) {
	
					cellTable.setRowDetail(row, true);
					
					// Deferred so the selection runs after the detail table set up by setRowDetail
					// has been processed.
					javax.swing.SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							table.selectCell(cellTable.getNodeModel().getCellTable(
									row), 0, 0);
						}
					});
				}
			}
		}
	}

	/**
	 * Sets the enabled state of this action and of the expand menu item.
	 */
	public void setEnabled(boolean state) {
		// Keeps the editor's expand menu item enabled in step with this action.
		super.setEnabled(state);
		editor.getExpandMenuItem().setEnabled(state);
	}
}
