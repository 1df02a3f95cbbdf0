package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * An action that can be invoked to move the selection to the parent table.
 */
public class GotoParentTableAction extends AbstractAction {

	private GridPanel gridPanel = null;
	private EditorWindow xmlEditor = null;
	
	public static final ImageIcon icon = null;
	public static final String GOTO_PARENT_NAME = "Goto Parent Table";
	public static final Integer mnemonicKey = new Integer( 'P');
	
	
	public GotoParentTableAction( EditorWindow xmlEditor, GridPanel gridPanel) {
		super( GOTO_PARENT_NAME);
		
		this.xmlEditor = xmlEditor;
		this.gridPanel = gridPanel;

		putValue( Action.MNEMONIC_KEY, mnemonicKey);
		putValue( Action.SMALL_ICON, icon);
		putValue( Action.SHORT_DESCRIPTION, GOTO_PARENT_NAME);
	}
	
	/**
	 * Sets the enabled state.
	 */
	public void setEnabled( boolean enabled) {
		super.setEnabled( enabled);
		
		xmlEditor.getGotoParentItem().setEnabled( enabled);
	}

	/**
	 * Moves the selection to the parent table.
	 */
	public void actionPerformed( ActionEvent evt) {
		gotoParentTable();
	}

	/**
	 * Selects the cell of the parent table that holds the current table,
	 * skipping locked tables when the settings ask for it.
	 */
	public void gotoParentTable() {
		try {
			// The work runs on the event thread; this try only covers scheduling, not exceptions
			// thrown inside run.
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					final GridTableNode selected = gridPanel.getSelectedCell();
					
					if ( selected != null) {
						final GridTable table = selected.getTable();

						if ( table != null) {
							// The selection is cleared before the root check, so on the root table
							// this call only clears the selection.
							table.clearSelection();
							
							if ( table == gridPanel.rootTable) {
								return;
							}
							
							GridTableNode node = table.getRootNode();
							GridTable parent = table.getParentTable();
							int[] parentCell = parent.findCell( node);
							if ( parentCell == null) {
								parentCell = new int[2];
							}
				
							GridTable parentTable = parent;

							// With skip-locked set, moves up past every locked ancestor below the root table and
							// unlocks each one it passes.
							if ( gridPanel.getSettings().isSkipLocked()) {
								while ( parentTable.getParentTable() != null && parentTable.isLocked()) {
									GridTable t = parentTable;
									t.setLocked( false);
									
									parentTable = t.getParentTable();
									parentCell[0] = 0;
									parentCell[1] = 0;
								}
							}
							
							final GridTable pTable = parentTable;
							// The cell is looked up in the final parent table; when the node is
							// not found there, the first cell is used.
							int[] pCell = pTable.findCell( table.getRootNode());
							
							if ( pCell == null) {
								pCell = new int[2];
			
								pCell[0] = 0;
								pCell[1] = 0;
							}

							// The cell is selected only when the table can take focus; otherwise
							// nothing is selected.
							if (!pTable.requestFocusInWindow()){
								return;
							}

							gridPanel.selectCell( pTable, pCell[0], pCell[1]);
						}
					}
				}
			});
		} catch ( Exception ex) {
			ex.printStackTrace();
		}
	}
}
