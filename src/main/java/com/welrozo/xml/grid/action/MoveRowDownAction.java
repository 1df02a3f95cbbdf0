/*
 * Moves the selected row of a grid table one position down and records the move for undo.
 * moveRowDown locks the grid and clones all nodes under the table's root element as a "before"
 * snapshot. It then asks the table to move the row. Only when the table reports a move does it
 * commit, refresh the model, take an "after" snapshot, post a GridCellEdit and queue reselection
 * of the moved node on the Swing event thread.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridCellEdit;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.bounce.image.ImageLoader;
import org.dom4j.Node;

/**
 * An action that can be invoked to move a row down 
 */
public class MoveRowDownAction extends AbstractAction {

	private GridPanel gridPanel = null;
	private EditorWindow xmlEditor = null;
	
	public static final ImageIcon icon = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/GridMoveRowDownIcon.gif");
	public static final String MOVE_DOWN_NAME = "Move Element Down";
	public static final Integer mnemonicKey = new Integer( 'M');

	public MoveRowDownAction( EditorWindow xmlEditor, GridPanel gridPanel) {
		super( MOVE_DOWN_NAME);
		
		this.xmlEditor = xmlEditor;
		this.gridPanel = gridPanel;

		putValue( Action.MNEMONIC_KEY, mnemonicKey);
		putValue( Action.SMALL_ICON, icon);
		putValue( Action.SHORT_DESCRIPTION, MOVE_DOWN_NAME);
	}

	/**
	 * Sets the enabled state.
	 */
	public void setEnabled( boolean enabled) {
		super.setEnabled( enabled);
		
		// Keeps the editor's menu item enabled or disabled together with this action.
		xmlEditor.getMoveDownItem().setEnabled( enabled);
	}

	/**
	 * Moves the selected row down.
	 */
	public void actionPerformed( ActionEvent evt) {
		moveRowDown();
	}
	
	/**
	 * move the row down
	 */
	public void moveRowDown() {
		gridPanel.setLocked( true);

		GridTableNode selected = gridPanel.getSelectedCell();

		if ( selected != null) {
			final GridTable table = selected.getTable();

			xmlEditor.setBusy( true);
			xmlEditor.setStatus( "Moving Row Down ...");

			try {
				table.setLocked( false);
				// findCell returns {row, column}; the row index is passed to moveRowDown.
				final int[] cell = table.findCell( selected);

				// The Vector is overwritten with clones, so this snapshot keeps the order from
				// before the move.
				Vector originalRows = table.getRootNode().getElement().getAllNodes();

				for ( int i = 0; i < originalRows.size(); i++) {
					originalRows.set( i, ((Node)originalRows.get( i)).clone());
				}

				// If this returns false, nothing is committed or recorded, and the finally block
				// still clears the busy state.
				if ( table.moveRowDown( cell[0])) {
					table.commitChanges( 0);
					table.refreshModel();

					Vector rows = table.getRootNode().getElement().getAllNodes(); 

					for ( int i = 0; i < rows.size(); i++) {
						rows.set( i, ((Node)rows.get( i)).clone());
					}

					GridCellEdit edit = new GridCellEdit( gridPanel, selected, originalRows, rows, MOVE_DOWN_NAME);
			        gridPanel.getUndoSupport().postEdit( edit);

			        // The node is looked up again after refreshModel because the move changed its
			        // row.
			        final int[] origCell = table.findCell( selected);

			        SwingUtilities.invokeLater( new Runnable() {
						public void run() {
				        	gridPanel.selectCell( table, origCell[0], origCell[1]);
						}
					});
				} 
			} catch ( Exception ex) {
				// Any failure during the move is reported in an error dialog.
				Dialogs.showError( xmlEditor, "Cannot move row down", "Grid Error");
			} finally {
				xmlEditor.setStatus( "Done");
				xmlEditor.setBusy( false);
			}
		}
	}
}
