/*
 * Queued on the event thread to paste the clipboard node into the selected cell's element and
 * record the change for undo. It clones the nodes of the table root's element before and after the
 * change and posts both in a GridCellEdit. Inside a nested table it rebuilds the parent row and
 * the receiving row, then queues PasteAsChildRefresh. At the root table it collapses and rebuilds
 * the grid and queues selection of a pasted element.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridCellEdit;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.Dialogs;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.dom4j.Element;
import org.dom4j.Node;

class PasteAsChildWorker implements Runnable {
	final PasteAsChildAction action;

	PasteAsChildWorker(PasteAsChildAction action) {
		this.action = action;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
    	// The grid is locked before the selection is read.
    	action.grid.setLocked( true);
		GridTableNode gridTableNode = action.grid.getSelectedCell();
		GridTable table = gridTableNode != null ? gridTableNode.getTable() : null;
		
		if ( gridTableNode != null) {
			// we need to get the index of this cell
			int[] cell = gridTableNode.getTable().findCell( gridTableNode);

			// A cell that cannot be found in its table leaves the document unchanged.
			if ( cell != null) {
				Object clipboardNode = PasteAction.getClipboardNode();

				if (clipboardNode == null) {
					// An empty clipboard returns before any snapshot or edit is made.
					return;
				}

				Vector oldDoc = gridTableNode.getTable().getRootNode().getElement().getAllNodes();

				// have to clone it
				for (int ii=0; ii<oldDoc.size(); ii++) {
					// Each node is replaced by its clone so that this before snapshot keeps its
					// state when the element is changed below.
					oldDoc.set(ii, ((Node)oldDoc.get(ii)).clone());
				}
				
				if ( clipboardNode instanceof org.dom4j.Node) {
					org.dom4j.Node clipboardDOMNode = (org.dom4j.Node)clipboardNode;							
					
					if ( clipboardDOMNode.getNodeType() == Node.ELEMENT_NODE) {
						if ( gridTableNode.isEditable()) {
							// An editable row's detail is closed before the element gains a child,
							// so its child table is built again when the row is reopened.
							gridTableNode.getTable().setRowDetail( cell[ 0], false);
						}

						gridTableNode.getElement().add( clipboardDOMNode);
					} else if ( clipboardDOMNode.getNodeType() == Node.ATTRIBUTE_NODE) {
						gridTableNode.getElement().add( clipboardDOMNode);
					} else if ( clipboardDOMNode.getNodeType() == Node.TEXT_NODE) {
						gridTableNode.getElement().add( clipboardDOMNode);
					} else {
						// Other node types are not added; only their type code is printed, and the
						// edit is still posted.
						System.err.println( clipboardDOMNode.getNodeType());
					}
				} else if ( clipboardNode instanceof String) {
					// A String on the clipboard renames the selected node instead of adding a
					// child.
					gridTableNode.getNode().setName( (String)clipboardNode);
				}

				// This after snapshot is cloned the same way, so that undo and redo hold separate
				// copies.
				Vector newDoc = gridTableNode.getTable().getRootNode().getElement().getAllNodes();
				
				// have to clone it
				for (int ii=0; ii<newDoc.size(); ii++) {
					newDoc.set(ii, ((Node)newDoc.get(ii)).clone());
				}
				
				final GridCellEdit cellEdit = new GridCellEdit( action.grid, gridTableNode, oldDoc, newDoc, "Paste As Child");				
				// The edit is posted before the views are rebuilt.
				action.grid.getUndoSupport().postEdit( cellEdit);

				// The expanded rows are captured before any row is collapsed, so that
				// PasteAsChildRefresh can reopen them.
				final Vector rows = action.grid.getExpandedRows( table);
				
				GridTable overallParent = gridTableNode.getTable().getParentTable();

				if (overallParent != null) {			
					// This is the parent row whose cell holds this table's root node; when it is
					// null, the views are left as they are.
					int[] index = overallParent.findCell( gridTableNode.getTable().getRootNode());

					if ( index != null) {							
						// Closing, collapsing and reopening the detail rebuilds the child table so
						// that it shows the pasted node.
						overallParent.setRowDetail( index[ 0], false);
						overallParent.collapseRow( index[ 0]);
						overallParent.setRowDetail( index[ 0], true);
						GridTable splitTable = overallParent.getNodeModel().getCellTable( index[ 0]);

						// expand the row that received the pasted node
						index = splitTable != null ? splitTable.findCell( gridTableNode) : null;
						if ( index != null) {
							splitTable.setRowDetail( index[ 0], true);
							// Steps into the table under the receiving row, which lists the pasted
							// children.
							splitTable = splitTable.getNodeModel().getCellTable( index[ 0]);
						} else {
							splitTable = null;
						}

						if ( splitTable != null) {
							splitTable.requestFocusInWindow();
							// A pasted String renamed the element, which has no cell of its own.
							int[] indexIntoSplit = clipboardNode instanceof org.dom4j.Node ? splitTable.findCellByNode( (org.dom4j.Node)clipboardNode) : null;

							// When the pasted node has no cell there, indexIntoSplit is null and
							// the refresh selects row 0.
							SwingUtilities.invokeLater( new PasteAsChildRefresh(this, splitTable, indexIntoSplit, rows));

						} 
					} 
				} else {
					// At the root table, the whole grid is collapsed and rebuilt.
					action.grid.collapseAll();
					
					action.grid.rebuildTable( true);
					action.grid.revalidate();
					action.grid.repaint();

					// now we expand the table to get the full view
			        action.grid.rootTable.setRowDetail( 0, true);
			        // The root table's row 0 has just been opened, so its child table shows the
			        // root element's children.
			        final GridTable newChildTable = action.grid.rootTable.getNodeModel().getCellTable( 0);
					
			        if ( newChildTable != null) {
			        	// Only a pasted element has a cell of its own in this table; a String renamed the
			        	// element, and an attribute or text belongs to the root element's own row.
			        	final int[] elementCell = clipboardNode instanceof org.dom4j.Element ? newChildTable.findCellByNode( (org.dom4j.Element)clipboardNode) : null;
			        	
			        	// Pasted attributes, text or a rename leave elementCell null and select
			        	// nothing, with no error.
			        	if (elementCell != null) {
			        		SwingUtilities.invokeLater(new Runnable() {
			        			public void run() {
			        				action.grid.selectCell( newChildTable, elementCell[0], elementCell[1]);
			        			}
			        		});
			        	} else if ( clipboardNode instanceof org.dom4j.Element) {
			        		// A pasted element that cannot be found in the rebuilt table is
			        		// reported.
			        		Dialogs.showError( action.editor, "Error expanding root table", "Grid Error");
			        	}
			        } else {
						Dialogs.showError( action.editor, "Error expanding root table", "Grid Error");
			        }
				}
			}
		}
	}
}
