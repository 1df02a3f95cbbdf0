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

/**
 * Task to run renaming an attribute.
 *
 */
class RenameAttributeTask implements Runnable {
	/**
	 * Runs on a worker thread started by RenameAttributeAction.
	 */
	final GridTableNode selected;
	final XmlElement parentElement;
	final RenameAttributeAction action;
	private XmlAttribute newNode;

	RenameAttributeTask(RenameAttributeAction action, GridTableNode selected, XmlElement parentElement) {
		this.action = action;
		this.selected = selected;
		this.parentElement = parentElement;
	}

	public void run() {
		try {
			GridTable gridTable = selected.getTable();
			// Snapshot taken before the change. Each entry is replaced by a clone so that later
			// edits to live nodes leave the undo's old state alone.
			Vector<Node> oldNodes = gridTable.getRootNode().getElement().getAllNodes();
			
			// clone all these nodes
			for (int loop=0; loop<oldNodes.size(); loop++) {
				oldNodes.set(loop, (Node)oldNodes.get(loop).clone());
			}
			
			// now do the actual rename
			if (parentElement != null) {
				// get the selected attribute
				XmlAttribute node = selected.getAttribute();
				
				// get the current value
				String value = node.getValue();
				
				// remove the old attribute
				parentElement.remove(node);
				
				// add in the new attribute maintaining the old value
				newNode = new XmlAttribute(action.newName,value);
				parentElement.add(newNode);
			} else {
				System.out.println("parentElement is null");
			}
			
			Vector<Node> newNodes = gridTable.getRootNode().getElement().getAllNodes();

			// clone the new nodes
			for (int loop=0; loop<newNodes.size(); loop++) {
				newNodes.set(loop, (Node)newNodes.get(loop).clone());
			}
			
			// create undoable edit
			GridCellEdit e = new GridCellEdit(action.grid, selected, oldNodes, newNodes, RenameAttributeAction.NAME);
			// Posted only after both the before and after snapshots exist.
			action.grid.getUndoSupport().postEdit(e);
			
			// remember expanded rows
			final Vector expandedRows = action.grid.getExpandedRows(gridTable);
	
			// refresh the view ...
			SwingUtilities.invokeLater(new RenameAttributeRefresh(this, expandedRows));

		} catch (Exception ex) {
			Dialogs.showError(action.editor, "Cannot edit attribute name", "Grid Error");

			ex.printStackTrace();
		} finally {
			// Runs whether or not the rename succeeded, and can run before the queued refresh.
			action.editor.setStatus("Done");
			action.editor.setWorking(false);
		}
	}
}
