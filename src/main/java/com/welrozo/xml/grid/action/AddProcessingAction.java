package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridCellEdit;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.dialog.AddNodeDialog;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import org.bounce.image.ImageLoader;
import org.dom4j.Node;

/**
 * Adds a text() column: one prompt for the text, which every row element 
 * of the selected table without text gets, as one undoable edit.
 */
public class AddProcessingAction extends AbstractAction {
	private GridPanel grid = null;
	private EditorWindow editor = null;
	private AddNodeDialog textPrompt = null;

	public static final ImageIcon icon = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/GridAddTextIcon.gif");
	public static final String NAME = "Add Text Column";
	public static final Integer MNEMONIC_KEY = new Integer( KeyEvent.VK_T);

	public AddProcessingAction( EditorWindow editor, GridPanel grid) {
		super( NAME);

		this.editor = editor;
		this.grid = grid;

		putValue( Action.MNEMONIC_KEY, MNEMONIC_KEY);
		putValue( Action.SMALL_ICON, icon);
		putValue( Action.SHORT_DESCRIPTION, NAME);
	}

	public void actionPerformed( ActionEvent e) {
		addTextColumn();
	}

	public void addTextColumn() {
		GridTableNode selected = grid.getSelectedCell();

		if ( selected == null || grid.getDocument().isMalformed()) {
			Dialogs.showError( editor, "Select a cell of a well-formed document", "Grid Add Text Column Error");
			return;
		}
		
		grid.setLocked( true);

		if ( textPrompt == null) {
			textPrompt = new AddNodeDialog( grid, editor, 0);
		}

		textPrompt.showWithName( selected.getQName());

		if ( !textPrompt.isCancelled()) {
			GridTable table = selected.getTable();
			Vector oldNodes = AddCommentAction.cloneNodes( table);

			for ( int i = 0; i < table.getRowCount(); i++) {
				GridTableNode rowNode = (GridTableNode)table.getNodeModel().getValueAt( i, 0);

				if ( rowNode != null && rowNode.getElement().getTextTrim().length() == 0) {
					rowNode.getElement().setText( textPrompt.getNodeValue());
				}
			}

			grid.getUndoSupport().postEdit( new GridCellEdit( grid, selected, oldNodes, AddCommentAction.cloneNodes( table), NAME));
			AddCommentAction.reselect( grid, table, selected);
		}
	}
}
