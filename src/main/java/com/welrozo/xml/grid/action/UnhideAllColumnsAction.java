package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.bounce.image.ImageLoader;

/**
 * The Unhide All Columns action, refused for the root node table.
 *
 */
public class UnhideAllColumnsAction extends AbstractAction {
	private GridPanel grid = null;
	private EditorWindow editor = null;
	
	private static final ImageIcon icon =   ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/GridShowColumnIcon.gif");
	
	private static final String NAME = "Unhide All Columns";
	
	
	/**
	 * Create the action
	 */	
	public UnhideAllColumnsAction(EditorWindow editor, GridPanel grid) {
		super(NAME);
		
		this.editor = editor;
		this.grid = grid;
		
		// The mnemonic is a fixed E key, not exposed as a constant.
		putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_E));
		putValue(Action.SMALL_ICON, icon);
		putValue(Action.SHORT_DESCRIPTION, NAME); 
	}
	
	public void actionPerformed(ActionEvent e) {
		unhideAll();
	}
	
	public void unhideAll() {
		unhideAll(grid.getSelectedCell().getTable());
	}

	/**
	 * Unhides all the columns of the given table.
	 */
	public void unhideAll(GridTable table) {
		// Compared by identity with the grid's root table; the root table is refused.
		if (table == grid.rootTable) {
			Dialogs.showError(editor, "Cannot unhide columns of root node table", "Grid Error");
		} else {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                	// The hidden columns come back from the model, their flags cleared. Rebuilding the
                	// columns leaves the column selection on another column, so the selected cell is
                	// selected again.
                	GridTableNode selected = grid.getSelectedCell();
                	for (int i = 0; i < table.getNodeModel().getColumnCount(); i++) {
                		table.getNodeModel().getColumnInfo(i).setFlagged(false);
                	}
                	table.setAutoCreateColumnsFromModel(true);
                	table.createDefaultColumnsFromModel();
                	table.selectCell(selected);
		    	}
            });
		}
	}
}
