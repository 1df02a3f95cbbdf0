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

import org.bounce.image.ImageLoader;

/**
 * Sorts table in ascending order on the selected column, 
 * the Sort Ascending entry of the grid's menus.
 */
public class DeleteAction extends AbstractAction {
	private GridPanel grid = null;
	
	public static final ImageIcon icon = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/SortAscending16.gif");
	public static final String NAME = "Sort Ascending"; 
	public static final Integer MNEMONIC_KEY = new Integer( KeyEvent.VK_A);
	
	public DeleteAction( EditorWindow editor, GridPanel grid) {
		super( NAME);
		
		this.grid = grid;

		putValue( Action.MNEMONIC_KEY, MNEMONIC_KEY);
		putValue( Action.SMALL_ICON, icon);
		putValue( Action.SHORT_DESCRIPTION, NAME); 
	}

	public void actionPerformed( ActionEvent e) {
		sortAscending();
	}
	
	public void sortAscending() {
		GridTableNode selected = grid.getSelectedCell();

		if ( selected != null && selected.getTable() != null) {
			GridTable table = selected.getTable();
			int selectedColumn = table.convertColumnIndexToModel( table.getSelectedColumn());

			if ( selectedColumn > -1) {
				// 1 is the ascending sort order
				table.getNodeModel().sortByColumn( selectedColumn, 1);
				table.findCell( selected);
			}
		}
	}
}
