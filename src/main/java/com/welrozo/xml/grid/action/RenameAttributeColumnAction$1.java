package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridCellEdit;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xml.grid.editor.NodeMatcher;
import com.welrozo.xngreditor.Dialogs;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;

/**
 * Worker thread: renames the matching attributes, posts the undo edit, then hands the grid refresh
 * to the event thread.
 */
class RenameAttributeColumnAction$1 implements Runnable {
	final RenameAttributeColumnAction action;
	private final NodeMatcher header;
	private final XmlElement parentElement;

	RenameAttributeColumnAction$1(RenameAttributeColumnAction action,
			 NodeMatcher header, XmlElement parentElement) {
		this.action = action;
		this.header = header;
		this.parentElement = parentElement;
	}

	public void run() {
		try {
			// The node in cell (0,0) gives the table whose root element is snapshotted for undo.
			GridTableNode gTableNode =  ((GridTableNode) header.getNode().getNodeModel()
			        .getValueAt(0, 0));
			final GridTable origTable = gTableNode.getTable();
			// copies of the nodes before the change, for undo
			Vector prevNodes = gTableNode.getTable().getRootNode()
			        .getElement().getAllNodes();
			// Cloned so that the later edits to the live nodes do not change the "before"
			// snapshot.
			for (int i = 0; i < prevNodes.size(); i++) {
				prevNodes.set(i, ((Node) prevNodes.get(i)).clone());
			}

			if (parentElement != null) {

				Vector parentNodes = parentElement.getAllNodes();

				// For the root table the attribute sits on the root element itself. Otherwise it
				// is renamed on each child element of the parent.
				if (header.getNode() == action.table.rootTable) {

					for (int i = 0; i < parentNodes.size(); i++) {
						Node node = (Node) parentNodes.get(i);

						if (node instanceof Attribute) {
							XmlAttribute attrNode = (XmlAttribute) node;

							// Only attributes whose qualified name equals the column header are
							// touched.
							if (attrNode.getQName().equals(header.getName())
							        ) {

								// rename the root element's attribute
								String value = attrNode.getValue();
								// Attributes are renamed by removing them and adding a new
								// attribute with the same value under the new name.
								action.table.rootTable.getRootNode()
								        .getElement().remove(attrNode);
								action.table.rootTable.getRootNode()
								        .getElement().add(
								                new XmlAttribute(action.newName,
								                        value));
							}
						}
					}
				} else {// rename the attribute on each child element

					for (int i = 0; i < parentNodes.size(); i++) {
						Node node = (Node) parentNodes.get(i);

						if (node instanceof Element) {

							Vector attrNodes = ((XmlElement) node)
							        .getAllNodes();
							for (int j = 0; j < attrNodes.size(); j++) {
								Node attr = (Node) attrNodes.get(j);

								if (attr instanceof Attribute) {
									XmlAttribute attrNode = (XmlAttribute) attr;

									if (attrNode.getQName().equals(
									        header.getName())) {
										String value = attrNode.getValue();
										// Each attribute keeps its own namespace. Only the local
										// name comes from the dialog.
										Namespace namespace = attrNode
										        .getNamespace();
										((XmlElement) node).remove(attrNode);
										((XmlElement) node)
										        .add(
										                new XmlAttribute(
										                        new QName(
										                                action.nameDialog
										                                        .getNodeName(),
										                                namespace),
										                        value));
									}
								}
							}
						}
					}
				}
			} else {
				System.out.println("parentElement is null");
			}

			// The "after" snapshot, cloned for the same reason as prevNodes.
			Vector newNodes = gTableNode.getTable().getRootNode().getElement()
			        .getAllNodes();
			for (int i = 0; i < newNodes.size(); i++) {
				newNodes.set(i, ((Node) newNodes.get(i)).clone());
			}
			GridCellEdit edit = new GridCellEdit(action.table, gTableNode,
			        prevNodes, newNodes, RenameAttributeColumnAction.RENAME_TITLE);
			action.table.getUndoSupport().postEdit(edit);

			// Read before the refresh so the same rows can be expanded again afterwards.
			final Vector expandedRows = action.table.getExpandedRows(origTable);

			SwingUtilities.invokeLater(new RenameAttributeColumnAction$2(this,
			        gTableNode, expandedRows));
		} catch (Exception ex) {
			Dialogs.showError(action.editor,
			        "Cannot edit attribute name", "Grid Error");
			ex.printStackTrace();
			return;
		} finally {
			// Runs on success, on error and on return, so the editor never stays busy.
			action.editor.setStatus("Done");
			action.editor.setBusy(false);
		}
	}
}
