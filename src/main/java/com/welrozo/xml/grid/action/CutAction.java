/*
 * Swing action that cuts the selected grid cell. It copies the cell through its table, then hands
 * the removal to a CutWorker on a new thread. The worker changes the document, posts an undoable
 * edit and queues CutRefresh on the event thread. CutRefresh rebuilds the tables and queues one of
 * the CutFocusOriginal or CutRestore runnables to select a cell near the one that was cut. Those
 * helpers reach this action's grid and editor through worker.action.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import org.bounce.image.ImageLoader;
import org.dom4j.Node;

/**
 * Cut Action
 * 
 */

public class CutAction extends AbstractAction {
	/**
	 * Package-private so that CutWorker and CutRefresh can read the grid and editor through
	 * worker.action.
	 */
	GridPanel grid = null;
    EditorWindow editor = null;

	private static final ImageIcon icon 
		= ImageLoader.get().getImage( "/com/welrozo/xngreditor/icons/Cut16.gif");
    
	public static final String actionName = "Cut";	
	/**
	 * The character 'X' widens to the same int value as KeyEvent.VK_X.
	 */
	public static Integer mnemonicKey = new Integer( 'X');        
   
	public CutAction( GridPanel grid, EditorWindow editor) {
		super( actionName);
        
		this.grid = grid;
		this.editor = editor;        

		putValue( MNEMONIC_KEY, mnemonicKey);
		putValue( SMALL_ICON, icon);
		putValue( SHORT_DESCRIPTION, "Cut");
	}

    /* (non-Javadoc)
     * @see javax.swing.Action#setEnabled(boolean)
     */
    public void setEnabled( boolean newValue) {
        super.setEnabled( newValue);
        
        // Keeps the editor's Cut menu item enabled in step with this action.
        editor.getCutItem().setEnabled( newValue);
    }

    public void actionPerformed(ActionEvent e) {
        cut();
    }
    
    public void cut() {    	
		try {
			grid.setLocked( true);
			GridTableNode gridTableNode = grid.getSelectedCell();
			
			if ( gridTableNode != null) {
				GridTable table = (GridTable)gridTableNode.getTable();
				
				if (gridTableNode != null) {
					// the root element cannot be cut
					if (gridTableNode.getNode().getNodeType() == Node.ELEMENT_NODE && gridTableNode.getElement().isRoot()) {
						Dialogs.showError( editor, "Cannot cut the root element", "Grid Error");
					} else {
						// The cell is copied before the worker removes it, so the clipboard holds
						// the node as it was.
						gridTableNode.getTable().copyCell();

						// findCell gives [row, column]; when it returns null nothing is cut.
						// CutWorker removes the whole element when column is 0, and otherwise
						// removes an attribute or clears a value.
						int[] cell = gridTableNode.getTable().findCell( gridTableNode);
	
						if ( cell != null) {
							// The worker resets the busy flag and the status in its finally block.
							editor.setBusy( true);
					        editor.setStatus( "Cutting Selected ...");
	
					        CutWorker worker = new CutWorker(this, gridTableNode, cell, table);
					        new Thread( worker).start();
						}
					} // root element cut check
				} // gridTableNode null check
			} else {
				// Reached only when no cell is selected.
				Dialogs.showError( editor, "Cannot cut from empty cell", "Grid Error");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}    
};
