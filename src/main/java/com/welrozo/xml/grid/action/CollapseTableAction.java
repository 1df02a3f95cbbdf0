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
 * The GridPanel's 'Collapse Table' Action.
 */
public class CollapseTableAction extends AbstractAction {
	private GridPanel grid = null;
	private EditorWindow editor = null;
	
	public static final ImageIcon icon = null;
	public static final String actionName = "Collapse Current Table";
	public static final Integer mnemonicKey = new Integer(KeyEvent.VK_P);


	public CollapseTableAction( EditorWindow editor, GridPanel grid) {
		super( actionName);
		
		this.editor = editor;
		this.grid = grid;
		
		putValue(MNEMONIC_KEY, mnemonicKey);
		putValue( SMALL_ICON, icon);
		putValue( SHORT_DESCRIPTION, actionName);
	}

	/**
	 * Keeps the editor's collapse menu item enabled together with the action.
	 */
	public void setEnabled(boolean newValue) {
		super.setEnabled(newValue);
		this.editor.getCollapseMenuItem().setEnabled(newValue);

	} // setEnabled

    public void actionPerformed( ActionEvent e) {
		collapseTable();
    } // actionPerformed

	public void collapseTable() {
		try {
			// All work runs later on the Swing event thread, so the catch below only sees
			// scheduling failures, not exceptions thrown while collapsing.
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						GridTableNode selected = grid.getSelectedCell();
						GridTable table = selected != null ? selected.getTable() : null;

						if ( selected != null && table != null) {
							
							// stop all editing of the current child rows
							table.removeAllDetails();
							
							// Details are removed first, so even on the root table the child rows
							// close.
							if ( table == grid.rootTable) {
								// nothing above the root node table
								return;
							}
								
							// get the root node of the current table
							GridTableNode rootNode = table.getRootNode();
							GridTable parentTable = table.getParentTable();
							// Row and column of this table's root node inside the parent table.
							int[] cell = parentTable.findCell( rootNode);

							// select the cell in the parent table not in the current 
							// table
							
							// check you want to collapse all the locked parent tables
							// nodeDetailContainers ...
							GridTable nextDown = parentTable;
							// check whether you want to expand all the parents ...
							if ( grid.getSettings().isExpandParents()) {
								// Each locked ancestor below the root table loses its details; the cell is reset
								// to 0,0 because the coordinates found above belong to
								// parentTable, not to the table now reached.
								while ( nextDown.getParentTable() != null && nextDown.isLocked()) {
									nextDown.removeAllDetails();
	
									nextDown = nextDown.getParentTable();
									cell = new int[ 2];
								}
							}
							
							nextDown.setRowDetail( cell[ 0], false);
							// get the new position of the node
							int[] newCell = nextDown.findCell( table.getRootNode());
							
							// When the root node is not found in nextDown, the first cell is used.
							if ( newCell == null) {
								newCell = new int[ 2];
								newCell[ 0] = 0;
								newCell[ 1] = 0;
							}

							// Selection is skipped when the focus request is refused.
							if ( nextDown.requestFocusInWindow()) {
								grid.selectCell( nextDown, newCell[ 0], newCell[ 1]);
							}
						}
					}
				}
			);
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}
}
