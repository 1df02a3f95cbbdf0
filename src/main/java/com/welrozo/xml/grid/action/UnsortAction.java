/*
 * Sorts the node model of the selected cell's table by the selected column with order 0. When the
 * selection, the table or the column is missing, a message is printed to standard error and
 * nothing is changed.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * An action that can be invoked to remove the sort order of the 
 * selected column.
 */
public class UnsortAction extends AbstractAction {

	private GridPanel gridPanel = null;
	private EditorWindow xmlEditor = null;
	
	public static final ImageIcon icon = GridPanel.UNSORT_ICON;
	public static final String UNSORT_NAME = "Unsort";
	public static final Integer mnemonicKey = new Integer( 'S');
	
	
	public UnsortAction( EditorWindow xmlEditor, GridPanel gridPanel) {
		super( UNSORT_NAME);
		
		this.xmlEditor = xmlEditor;
		this.gridPanel = gridPanel;

		putValue( Action.MNEMONIC_KEY, mnemonicKey);
		putValue( Action.SMALL_ICON, icon);
		putValue( Action.SHORT_DESCRIPTION, UNSORT_NAME);
	}
	
	/**
	 * Sets the enabled state.
	 */
	public void setEnabled( boolean enabled) {
		super.setEnabled( enabled);
		
		// Keeps the editor's menu item enabled or disabled together with this action.
		xmlEditor.getUnsortItem().setEnabled( enabled);
	}

	/**
	 * Unsorts the table.
	 */
	public void actionPerformed( ActionEvent evt) {
		unsort();
	}

	/**
	 * unsort the table
	 */
	public void unsort() {
		GridTableNode selected = gridPanel.getSelectedCell();

		if ( selected != null) {
			GridTable table = selected.getTable();
			
			if ( table != null) {
				// The view column index is converted to the model index, because the model sorts
				// by model columns; a negative result is treated as no column selected.
				int selectedColumn = table.convertColumnIndexToModel( table.getSelectedColumn());
				
				if ( selectedColumn > -1) {
					table.getNodeModel().sortByColumn( selectedColumn, 0);
					table.findCell( selected);
				} else {
					System.err.println( "GridUnsortTableAction - selected column is -1");
				}
			} else {
				System.err.println( "GridUnsortTableAction - table is null");
			}
		} else {
			System.err.println( "GridUnsortTableAction - selected is null");
		}			
	}
}
