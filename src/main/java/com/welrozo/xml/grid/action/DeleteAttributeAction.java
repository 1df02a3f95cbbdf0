package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xml.grid.editor.NodeMatcher;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import org.bounce.image.ImageLoader;

/**
 * Deletes the attribute in the selected grid cell and records the change as one undoable edit.
 */
public class DeleteAttributeAction extends AbstractAction{

	GridPanel table = null;
	EditorWindow editor = null;
	public static final ImageIcon deleteIcon = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/GridDeleteAttributeIcon.gif" );	
	public static final String DELETE_TITLE = "Delete Attribute";
	public static final Integer DELETE_MNEMONIC = new Integer( 'T');//delete
	
	public DeleteAttributeAction(EditorWindow editor, GridPanel table){
		super(DELETE_TITLE);
		
		this.editor = editor;
		this.table = table;
		
		putValue(MNEMONIC_KEY, DELETE_MNEMONIC);
        putValue(SMALL_ICON, deleteIcon);
        putValue(SHORT_DESCRIPTION, DELETE_TITLE);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled( enabled);
		// Keeps the editor's delete menu item enabled in step with this action.
		editor.getDeleteMenuItem().setEnabled( enabled);
	}
	
	public void actionPerformed(ActionEvent e) {
		delete();
	}	
	
	public void delete(){
		table.setLocked(true);
		
		GridTableNode selected = table.getSelectedCell();
		
		// Node type 2 is the DOM attribute node type. Any other selection does nothing.
		if( selected != null && selected.getNodeType() == 2){//delete only attribute node
		
			GridTable cellTable = selected.getTable();
			// cell holds {row, column} within cellTable.
			int[] cell = cellTable.findCell(selected); 
	

			// Column 0 of the root table holds the root element itself.
			if ( cellTable == table.rootTable && cell[1] == 0) {
				Dialogs.showError(editor, "Cannot delete the root element", "Grid Error");
				return;
			}

			boolean ok = false;
			
			// Column 0 is never passed to the worker. Only attribute columns from 1 upward are
			// deleted.
			if( cell[1] == 0){
				return;
			}
		
			// This column's header names the attribute to remove from the row's element.
			NodeMatcher header = cellTable.getNodeModel().getColumnInfo(cellTable.convertColumnIndexToModel(cell[1]));
				
			if( !ok){				
				editor.setBusy( true);
				editor.setStatus( "Deleting Selected Attribute ...");
				
				DeleteAttributeAction$1 r = new DeleteAttributeAction$1(this, cellTable, cell, selected, header);
			    new Thread(r).start();
			}
		}
	}
}
