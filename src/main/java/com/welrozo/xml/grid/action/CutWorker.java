package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridCellEdit;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.Dialogs;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.dom4j.Node;

// Performs the cut and posts it as an undoable edit
class CutWorker implements Runnable {
	
	final GridTableNode selected;
	final int[] cell;
	final CutAction action;
	
	private XmlElement elementNode;
	private final GridTable table;
	
	CutWorker( CutAction action, GridTableNode gridTableNode, int[] cell, GridTable table) {
		this.action = action;
		this.selected = gridTableNode;
		this.cell = cell;
		this.table = table;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try {
			// Snapshot of the document taken before the change, for undo. Each node is cloned
			// because the live nodes are changed below.
			Vector oldDoc = selected.getTable().getRootNode().getElement().getAllNodes();
			
			// have to clone it
			for (int ii=0; ii<oldDoc.size(); ii++) {
				oldDoc.set(ii, ((Node)oldDoc.get(ii)).clone());
			}
						
			// Column 0 is the element row itself. The element is detached and its parent is the
			// element kept for refresh.
			if ( cell[ 1] == 0) {
				// single element
				elementNode = (XmlElement)selected.getElement().getParent();
				selected.getElement().getParent().remove( selected.getElement());
			} else if ( selected.getNodeType() == Node.ATTRIBUTE_NODE) {
				// its within an attribute
				XmlAttribute attributeNode = selected.getAttribute();
				elementNode = (XmlElement)selected.getElement();
				
				// remove returns false if the attribute is not on the element. The early return
				// posts no undo edit, but finally still clears busy.
				if (!elementNode.remove( attributeNode)) {
					// the attribute does not exist ?!
					Dialogs.showError( action.grid.getEditorParent(), "Error cutting attribute, attribute does not exist", "Grid Error");
					return;
				}
			} else {
				// clear the element's value
				elementNode = (XmlElement)selected.getElement();
				// Any other column keeps the element and only empties its value.
				selected.setValue( "");
			}

			// A parent that was not an XmlElement leaves this null, so the document's root
			// element is used instead.
			if ( elementNode == null) {
				elementNode = (XmlElement)action.grid.getDocument().getRootElement();
			}
			
			// Snapshot taken after the change, cloned the same way. It pairs with oldDoc in a
			// single undo edit.
			Vector newDoc = selected.getTable().getRootNode().getElement().getAllNodes();

			// have to clone it
			for (int ii=0; ii<newDoc.size(); ii++) {
				newDoc.set(ii, ((Node)newDoc.get(ii)).clone());
			}
			
			GridCellEdit cellEdit = new GridCellEdit( action.grid, selected, oldDoc, newDoc, "Cut");
			action.grid.getUndoSupport().postEdit( cellEdit);
			
			// Expanded rows are read here, before the refresh rebuilds the tables, so they can be
			// reopened afterwards.
			final Vector rows = action.grid.getExpandedRows( table);

			SwingUtilities.invokeLater(new CutRefresh(this, rows));
						
		} catch ( Exception ex) {
			Dialogs.showError( action.editor, "Cannot cut", "Grid Error");
			ex.printStackTrace();
		} finally {
		    // Runs on every path, including the early return and errors.
		    action.editor.setStatus( "Done");
			action.editor.setBusy( false);
		}
	} // run	
}
