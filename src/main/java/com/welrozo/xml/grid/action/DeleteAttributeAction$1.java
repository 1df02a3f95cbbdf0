package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridCellEdit;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xml.grid.editor.NodeMatcher;
import com.welrozo.xngreditor.Dialogs;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.dom4j.Attribute;
import org.dom4j.Node;

/**
 * Worker thread: removes the attribute, posts the undo edit, then hands the grid refresh to the
 * event thread.
 */
class DeleteAttributeAction$1 implements Runnable {
	final DeleteAttributeAction action;
	private final GridTable table; 
	final int[] cell;
	final GridTableNode selected;
	private final NodeMatcher header; 

	DeleteAttributeAction$1(DeleteAttributeAction action, GridTable table,
			 final int[] cell, final GridTableNode selected, final NodeMatcher header) {
		this.action = action;
		this.table = table;
		this.cell = cell;
		this.selected = selected;
		this.header = header;
	}

	public void run() {
		try {
			// copies of the nodes before the change, for undo
			Vector prevNodes = table.getRootNode().getElement()
			        .getAllNodes();
			// Cloned so that the removal does not change the "before" snapshot.
			for (int i = 0; i < prevNodes.size(); i++) {
				prevNodes.set(i, ((Node) prevNodes.get(i)).clone());
			}

			// For column 0, the table's model is emptied and its parent table is reset instead of
			// an attribute being removed.
			if (cell[1] == 0) {
				table.getNodeModel().setDataVector(
				        new Vector(), new Vector());
				table.getParentTable().reloadDetails();
			} else {// delete the attribute

				// The attribute is looked up on the selected row's element by the header's
				// qualified name.
				XmlElement parentElement = selected.getElement();
				if (header.isNamed()) {
					Attribute attribute = parentElement
					        .attribute(header.getName());
					// On a missing attribute or a failed removal, an error is shown and no undo
					// edit is posted. The finally block still clears the busy state.
					if (attribute == null) {
						Dialogs.showError(action.table.getEditorParent(),
						        "The attribute: "
						                + header.getName().getName()
						                + " could not be found",
						        "Grid Error");
						return;
					} else if (!parentElement.remove(attribute)) {
						Dialogs.showError(action.table.getEditorParent(),
						        "There was an unknown error whilst trying to delete attribute: "
						                + attribute.getName()
						                + "\nPlease retry", "Grid Error");
						return;
					}
				}
			}

			// The "after" snapshot, cloned like prevNodes.
			Vector newNodes = table.getRootNode().getElement()
			        .getAllNodes();
			for (int i = 0; i < newNodes.size(); i++) {
				newNodes.set(i, ((Node) newNodes.get(i)).clone());
			}
			GridCellEdit edit = new GridCellEdit(action.table,
			        selected, prevNodes, newNodes,
			        DeleteAttributeAction.DELETE_TITLE);
			action.table.getUndoSupport().postEdit(edit);

			Vector expandedRows = action.table.getExpandedRows(table);

			SwingUtilities.invokeLater(new DeleteAttributeAction$2(this, expandedRows));
		} catch (Exception ex) {
			Dialogs.showError(action.editor,
			        "Cannot delete Selected Attribute", "Grid Error");
			return;
		} finally {
			action.editor.setStatus("Done");
			action.editor.setBusy(false);
		}
	}
}
