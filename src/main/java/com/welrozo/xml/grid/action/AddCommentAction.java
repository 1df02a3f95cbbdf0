package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridCellEdit;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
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
 * Deletes the attributes and the text of the selected element, keeping its 
 * child elements, as one undoable edit.
 */
public class AddCommentAction extends AbstractAction {
	private GridPanel grid = null;
	private EditorWindow editor = null;

	public static final ImageIcon icon = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/GridDeleteTextIcon.gif");
	public static final String NAME = "Delete Attributes and Text";
	public static final Integer MNEMONIC_KEY = new Integer( KeyEvent.VK_X);

	public AddCommentAction( EditorWindow editor, GridPanel grid) {
		super( NAME);

		this.editor = editor;
		this.grid = grid;

		putValue( Action.MNEMONIC_KEY, MNEMONIC_KEY);
		putValue( Action.SMALL_ICON, icon);
		putValue( Action.SHORT_DESCRIPTION, NAME);
	}

	public void actionPerformed( ActionEvent e) {
		deleteAttributesAndText();
	}

	public void deleteAttributesAndText() {
		GridTableNode selected = grid.getSelectedCell();

		if ( selected == null) {
			Dialogs.showError( editor, "No element selected", "Grid Error");
			return;
		}
		
		grid.setLocked( true);

		GridTable table = selected.getTable();
		XmlElement element = selected.getElement();
		Vector oldNodes = cloneNodes( table);
		Vector nodes = element.getAllNodes();

		for ( int i = 0; i < nodes.size(); i++) {
			Node node = (Node)nodes.get( i);
			
			if ( node.getNodeType() != Node.ELEMENT_NODE) {
				element.remove( node);
			}
		}

		grid.getUndoSupport().postEdit( new GridCellEdit( grid, selected, oldNodes, cloneNodes( table), NAME));
		reselect( grid, table, selected);
	}

	/**
	 * The nodes of the table's element, cloned: the before or after state of an edit.
	 */
	static Vector cloneNodes( GridTable table) {
		Vector nodes = table.getRootNode().getElement().getAllNodes();
		
		for ( int i = 0; i < nodes.size(); i++) {
			nodes.set( i, ((Node)nodes.get( i)).clone());
		}
		
		return nodes;
	}

	/**
	 * Builds the table again from the document and selects the row of the 
	 * element that was selected.
	 */
	static void reselect( GridPanel grid, GridTable table, GridTableNode selected) {
		String path = table.getXPath();
		
		table.reloadDetails();
		GridTable newTable = grid.findTableByPath( path);

		if ( newTable != null) {
			GridTableNode row = newTable.findRowForElement( selected.getElement());
			int[] cell = row != null ? newTable.findCell( row) : null;
			
			grid.selectCell( newTable, cell != null ? cell[0] : 0, 0);
		}
	}
}
