/*
 * Swing action that moves the focus from the selected grid cell down into the child table under
 * its row. The work is deferred to the event thread. It focuses the cell's table and opens the
 * row's detail. When auto expand is on, it follows row 0 through nested tables, then selects the
 * first cell of the table it reaches. setEnabled keeps the editor's matching menu item in step.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class GotoChildTableAction extends AbstractAction {
	private GridPanel grid = null;
    private EditorWindow editor = null;

    public static final ImageIcon icon = null;
	public static final String actionName = "Goto Child Table";
	public static final Integer mnemonicKey = new Integer( KeyEvent.VK_C);        
      
    public GotoChildTableAction( EditorWindow editor, GridPanel grid) {
        super( actionName);
        
        this.editor = editor;        
        this.grid = grid;

        putValue( MNEMONIC_KEY, mnemonicKey);
        putValue( SMALL_ICON, icon);
        putValue( SHORT_DESCRIPTION, "Goto Child Table");
    }

    /* (non-Javadoc)
     * @see javax.swing.Action#setEnabled(boolean)
     */
    public void setEnabled( boolean newValue) {
        super.setEnabled( newValue);
        
        editor.getGotoChildItem().setEnabled( newValue);
    }

    public void actionPerformed(ActionEvent e) {
        gotoChild();
    }
    
    public void gotoChild() {
    	try {
    		// The selection and focus are read when the queued runnable runs, not when the action
    		// fires.
    		SwingUtilities.invokeLater(new Runnable() {    	    
    			public void run() {

    		       	GridTableNode cell = grid.getSelectedCell();
    		        // table stays null when nothing is selected, and then nothing happens.
    		        GridTable table = cell != null ? cell.getTable() : null;
    		        
    		        if ( cell != null && table != null) {
    		            if ( !table.hasFocus()) {
    		                table.requestFocusInWindow();
    		            }

    		            // A cell that is not editable only gets its table focused.
    		            if ( cell.isEditable()) {
    		                int[] index = table.findCell( cell);

    		                // A cell that cannot be found falls back to row 0 in the root table;
    		                // in any other table the action stops here.
    		                if ( index == null) {
    		                    if ( table == grid.rootTable) {
    		                        table = grid.rootTable;
    		                        index = new int[ 2];
    		                        index[ 0] = 0;
    		                        index[ 1] = 0;
    		                    } else {
    		                        return;
    		                    }
    		                }
                        
    		                // The row's detail must be shown before getCellTable can return its
    		                // child table.
    		                if ( !table.isDetailShown( index[ 0])) {
    		                	table.setRowDetail( index[ 0], true);
    		                }
                        
    		            	GridTable splitTable = table.getNodeModel().getCellTable( index[0]);
    		            	
    		            	// when auto expand is set, follow the first row down through locked tables with expanded rows
    		            	if (grid.getSettings().isAutoExpand()) {
	    		            	// For example, if the child table is locked and has expanded rows,
	    		            	// row 0 of that table is opened and the loop steps into its child.
	    		            	// The walk stops at the first table that is not locked, has no
	    		            	// expanded rows, or has no child table at row 0.
	    		            	while ( splitTable != null && splitTable.isLocked() && splitTable.hasExpandedRows()) {
	    		            		table = splitTable;
	    		            		table.setRowDetail( 0, true);
	    		                    splitTable = table.getNodeModel().getCellTable( 0);
	    		            	}
    		            	}
                        
    		            	// When null, the row has no child table and the selection stays where
    		            	// it was.
    		            	if ( splitTable != null) {
	    		            	table = splitTable;
	    		            	// The first cell is selected only when the focus request does not
	    		            	// fail at once.
	    		            	if ( table.requestFocusInWindow()) {
	    		                    grid.selectCell( table, 0, 0);
	    		                }
    		            	}
    		            }
    		        } 						
    			}
    		});
    	} catch ( Exception e) {
    		// Exceptions are only printed.
    		e.printStackTrace();
    	}
    }    
};
