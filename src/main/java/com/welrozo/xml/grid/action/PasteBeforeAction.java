package com.welrozo.xml.grid.action;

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
import javax.swing.SwingUtilities;

import org.bounce.image.ImageLoader;
import org.dom4j.Node;

/**
 * This action is for Paste - that is actually copying a
 * node. 
 *
 */
public class PasteBeforeAction extends AbstractAction {
	private GridPanel grid = null;
	private EditorWindow editor = null;
	
	public static final ImageIcon icon =  ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/GridAddElementBeforeIcon.gif");  
	public static final String NAME = "Paste Before"; 
	public static Integer MNEMONIC_KEY = new Integer(KeyEvent.VK_C);

	/**
	 * Where a clipboard element goes: 1 before the selected element, 0 after it.
	 */
	int insertType = 1;
	
	/**
	 * Create the action
	 */	
	public PasteBeforeAction(GridPanel grid, EditorWindow editor) {
		super(NAME);
		
		this.grid = grid;
		this.editor = editor;

		putValue(Action.MNEMONIC_KEY, MNEMONIC_KEY);
		putValue(Action.SMALL_ICON, icon);
		putValue(Action.SHORT_DESCRIPTION, NAME); 
	}
	
	/**
	 * Keeps the editor's paste-before menu item enabled state in step with this action.
	 */
	public void setEnabled(boolean enabled) {
    	super.setEnabled(enabled);
    	editor.getPasteBeforeMenuItem().setEnabled(enabled);
   	}

	public void actionPerformed(ActionEvent e) {
		pasteBefore();
	}

	/**
	 * Pastes a node before the selected node. 
	 */
	public void pasteBefore() {
		try {
			editor.setWorking(true);
			editor.setStatus("Pasting Before Selected ...");
			// The paste runs later on the event dispatch thread. The finally block below runs as
			// soon as this is queued, not after it completes.
			SwingUtilities.invokeLater(new Runnable() {
				// Stays null unless the clipboard holds a Node; the look-up below then falls back
				// to the previous row.
				private Node node;

				public void run() {
					
					grid.setLocked(true); 
					
					GridTableNode selected = grid.getSelectedCell();
					GridTable table = selected != null ? selected.getTable() : null;

					if (selected != null) {
						// check if an element
						if (selected.getNode().getNodeType() == Node.ELEMENT_NODE && selected.getElement().isRoot()) {
							Dialogs.showError(editor, "Root table can only contain one row", "Grid Error");
						} else {
							int[] cell = selected.getTable().findCell(selected);
	
							if (cell != null) {
								// An empty clipboard ends the paste without posting an undo edit.
								Object clip = PasteAction.getClipboardNode();
							
								// get the selected clipboard node ...
								if (clip == null) {
									return;
								}
								
								// Cloned snapshot of the table's nodes before the paste, used as
								// the undo's old state.
								Vector<Node> oldNodes = selected.getTable().getRootNode().getElement().getAllNodes();

								// clone all these nodes
								for (int loop = 0; loop < oldNodes.size(); loop++) {
									oldNodes.set(loop, (Node) ((Node)oldNodes.get(loop)).clone());
								}
	
								if (clip instanceof Node) {
									node = (Node)clip;
									if (node.getNodeType() == Node.ELEMENT_NODE) {
										// Elements go in as siblings. On failure the method
										// returns before an undo edit is posted.
										if (!selected.insertSibling(node, insertType)) {
											Dialogs.showError(editor, "Error pasting element before selected", "Grid Error");
											return;
										}
									} else if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
										// Attributes and text are added to the selected element
										// itself, not placed before it.
										selected.getElement().add(node);
									} else if (node.getNodeType() == Node.TEXT_NODE) {
										selected.getElement().add(node);
									} else {
										// Other node types are only logged, but an undo edit is
										// still posted.
										System.err.println(node.getNodeType());
									}
								} else if (clip instanceof String) {
									// A String on the clipboard renames the selected node.
									selected.getNode().setName((String)clip);
								}
	
								Vector newNodes = selected.getTable().getRootNode().getElement().getAllNodes();
	
								// clone the new nodes
								for (int loop = 0; loop < newNodes.size(); loop++) {
									newNodes.set(loop, (Node) ((Node)newNodes.get(loop)).clone());
								}
								
								// create undoable edit
								GridCellEdit e = new GridCellEdit(grid, selected, oldNodes, newNodes, (String)getValue(Action.NAME));
								 
								grid.getUndoSupport().postEdit(e);
								
								// remember expanded rows
								final Vector expandedRows = grid.getExpandedRows(table);
		
								// get parent to this table
								GridTable tableParent = selected.getTable().getParentTable();
                                // tableParent will be null if table is the root table
								if (tableParent != null) {
									// get the table node containing the matching element
									int[] parentCell = tableParent.findCell(selected.getTable().getRootNode());
									
									if (parentCell != null) {
										// close and re-open parent table
										tableParent.setRowDetail(parentCell[0], false);
										tableParent.collapseRow(parentCell[0]);
										tableParent.setRowDetail(parentCell[0], true);
										
										// select previous row
										int newRow = cell[0]-1;
			
										// row selects itself below if previous is at 0
										if (newRow < 0) {
											newRow = 0;
										}

										// select node in new table
										// table may have moved ...
										table = grid.findTableByPath( selected.getTable().getXPath());
		
										grid.expandRows(expandedRows);
										
										// Prefers the pasted node's own cell; otherwise uses the
										// previous row in the same column.
										int[] newCell = node != null ? table.findCellByNode(node) : null;
										
										if (newCell!=null)
											grid.selectCell(table, newCell[0], newCell[1]);								
										else
											grid.selectCell(table, newRow, cell[1]);
									}
								} else {
									// no parent so regenerate table
									grid.rebuildTable(true);
								}
							}
						}
					}
				} // end of run method!
			});
		} catch (Exception ex) {
			// Only sees exceptions raised while queuing, not those inside run().
			Dialogs.showError(editor, "Cannot paste before selected", "Grid Error");

			ex.printStackTrace();
		} finally {
			editor.setStatus("Done");
			editor.setWorking(false);
		}
	}
}
