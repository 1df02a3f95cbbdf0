/*
 * Swing action that hides grid table columns. It hides either the columns selected in the current
 * table or, through hideColumn, one column found by its header. Neither works on the grid's root
 * table, which shows an error dialog instead.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import org.bounce.image.ImageLoader;

public class HideSelectedColumnAction extends AbstractAction {
	
	private GridPanel grid = null;
    private EditorWindow editor = null;

	private static final ImageIcon icon 
		= ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/GridHideColumnIcon.gif");
    
	/**
	 * Also used as the tooltip text.
	 */
	private static final String actionName = "Hide Selected Column";
        
   public HideSelectedColumnAction( EditorWindow editor, GridPanel grid) {   	
       super( actionName);
       
       this.editor = editor;        
       this.grid = grid;

       putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_E));
       putValue( SMALL_ICON, icon);
       putValue( SHORT_DESCRIPTION, actionName);
   }
   
	public void actionPerformed(ActionEvent e) {
        hideSelectedColumn();
	}
	
	public void hideSelectedColumn() {
		GridTableNode gridTableNode = grid.getSelectedCell();
		// The table of the selected cell is checked against the root table before anything is
		// removed.
		GridTable table = (GridTable)gridTableNode.getTable();

		if (table == grid.rootTable) {
			Dialogs.showError( editor, "Cannot hide columns of root node table", "Grid Error");
		} else {
			// The removal is queued on the event thread, and the selected columns are read when it
			// runs, not when the action fires.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {		
					table.removeColumns( table.getSelectedColumns());
				}
			});
		}
	}
	
	/**
	 * Removes one column, looked up by its header name, from the given table.
	 */
	public void hideColumn( GridTable gridTable, String columnName) {		
		if (gridTable == grid.rootTable) {
			Dialogs.showError( editor, "Cannot hide columns of root node table", "Grid Error");
		} else {
			TableColumn column = null;
			try {
				// JTable.getColumn throws IllegalArgumentException when no column has this
				// identifier, so that case becomes null.
				column = gridTable.getColumn(columnName);
			} catch (IllegalArgumentException ex) {
				column = null;
			}
			if (column != null) {
				// This stops a later model structure change from re-creating the removed column
				// from the model.
				gridTable.setAutoCreateColumnsFromModel(false);
	            gridTable.removeAndFlagColumn(column);
	            gridTable.repaint();
			} else {
				// A missing column is only reported on standard output, with no dialog.
				System.out.println("column cant be found");
			}
		}
	}	
}
