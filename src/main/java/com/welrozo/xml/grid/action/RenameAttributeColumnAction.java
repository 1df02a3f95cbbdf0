/*
 * Renames an attribute column: every matching attribute under the column's element is replaced by
 * one with a new local name and the same value. rename() runs on the calling thread and prompts in
 * a loop until it gets a name without a colon that isAvailable accepts, or until the dialog is
 * cancelled. It then starts RenameAttributeColumnWorker, which snapshots the nodes, replaces the
 * attributes, snapshots again and posts an undoable GridCellEdit. RenameAttributeColumnRefresh
 * then rebuilds the view on the Swing event thread and queues a selection. The worker reads the
 * action's newName and nameDialog after rename() has returned, so both fields must still hold this
 * rename's values when it runs.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlAttribute;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridCellEdit;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.dialog.AddNodeDialog;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xml.grid.editor.NodeMatcher;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;

public class RenameAttributeColumnAction extends AbstractAction{

	GridPanel table = null;
	EditorWindow editor = null;
	public static final ImageIcon icon = null;
	public static final String RENAME_TITLE = "Rename Attribute Column";
	public static final Integer RENAME_MNEMONIC = new Integer( 'E');
	/**
	 * Created on the first rename and reused afterwards.
	 */
	AddNodeDialog nameDialog = null;
	/**
	 * Set by rename() and read by the worker when the root element's own attribute is renamed.
	 */
	QName newName = null;
	
	public RenameAttributeColumnAction(EditorWindow editor, GridPanel table){
		super(RENAME_TITLE);
		
		this.editor = editor;
		this.table = table;
		
		putValue(MNEMONIC_KEY, RENAME_MNEMONIC);
        putValue(SMALL_ICON, icon);
        putValue(SHORT_DESCRIPTION, RENAME_TITLE);
	}
	
	/**
	 * Keeps the editor's rename menu item enabled exactly when this action is.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled( enabled);
		editor.getRenameMenuItem().setEnabled( enabled);
	}
	
	public void actionPerformed(ActionEvent e) {
		rename();
	}	
	
	public void rename(){
		table.setLocked(true);
		
		if (nameDialog == null) {
			// dialog mode used for renaming an attribute
			nameDialog = new AddNodeDialog( table, editor, 3);	
		}		
		// The column header comes from the panel; a null header makes rename() do nothing further.
		NodeMatcher header = table.getGridListener();

		if( header != null){
			if (!header.isNamed()) {
				Dialogs.showError(editor,"Not an attribute\n" + header, "Grid Error");
				return;
			}
			// Cleared so a name left over from an earlier rename is never used.
			newName = null;
			
			boolean ok = false;
			// The root element of the header's table is both the element checked for name clashes
			// and the element the worker edits.
			XmlElement parentElement = header.getNode().getRootNode().getElement();
			while( !ok){
				nameDialog.showWithName( header.getName());
				String nodeName = nameDialog.getNodeName();					
				// Only a local name is accepted, because the namespace is taken from the old name:
				// entering key for a column named p:id gives p:key.
				if (nodeName.indexOf(':') != -1) { 
					Dialogs.showError(editor, "Cannot insert namespace, please re-enter", "Grid Add Attribute Error");
					ok = false;
				} else {
					newName = new QName(nodeName, header.getName().getNamespace());

					// Cancel is tested after the name is built, and it ends the loop without
					// starting the worker.
					if ( nameDialog.isCancelled()) {
						ok = true;										
					}else if( isAvailable( parentElement, newName)){										
						ok = true;											
					}else {
						Dialogs.showError(editor, "The attribute name " + newName.getQualifiedName() + " is not allowed\n"
													+ "Please re-enter", "Grid Add Attribute Error");
						ok = false;
					}
				}
			}

			if( !nameDialog.isCancelled()){
				editor.setBusy( true);
				editor.setStatus( "Editing Attribute Name ...");
				
				RenameAttributeColumnWorker r = new RenameAttributeColumnWorker(this, header, parentElement);
			    new Thread(r).start();
			}
		}
	}
	
	/**
	 * On the root element, a name is free only if neither the root nor a child element has it. On any other
	 * element, only that element is checked. A null parent is never free.
	 */
	public boolean isAvailable( XmlElement parentElement, QName name) {
		if( parentElement != null){
			// The element's node list holds both its attributes and its child elements; the scan
			// below looks only at elements.
			Vector allNodes = parentElement.getAllNodes();
			
			if( parentElement.isRoot()){
				if( parentElement.attribute(name) != null){
					return false;
				}
				// On the root, a clash on any child element blocks the name, e.g. a new name
				// already used by one child's attribute.
				for( int i = 0; i < allNodes.size(); i++){
					Node node = (Node)allNodes.get(i);
					if( node instanceof Element){
						if( ((XmlElement)node).attribute(name) != null){
							return false;
						}
					}
				}
				return true;
			}else{
				// On a non-root element only that element's own attributes are checked; a clash
				// falls through to false.
				if( parentElement.attribute(name) == null){
					return true;
				}
			}
		}else{
			// A null element is reported on the console and treated as not free.
			System.out.println( "parentElement is null");
			return false;
		}
		return false;
	}

/**
 * Runs off the event thread; the status and busy reset in its finally block pairs with the setup
 * in rename().
 */
static class RenameAttributeColumnWorker implements Runnable {
	final RenameAttributeColumnAction action;
	private final NodeMatcher header;
	private final XmlElement parentElement;

	RenameAttributeColumnWorker(RenameAttributeColumnAction action,
			 NodeMatcher header, XmlElement parentElement) {
		this.action = action;
		this.header = header;
		this.parentElement = parentElement;
	}

	public void run() {
		try {
			// The node in the header table's cell (0,0) identifies the table whose element is
			// snapshotted and names the undo target.
			GridTableNode gTableNode =  ((GridTableNode) header.getNode().getNodeModel()
			        .getValueAt(0, 0));
			final GridTable origTable = gTableNode.getTable();
			// copies of the nodes before the change, for undo
			Vector prevNodes = gTableNode.getTable().getRootNode()
			        .getElement().getAllNodes();
			// Nodes are cloned so the undo snapshot is not altered by the edits below.
			for (int i = 0; i < prevNodes.size(); i++) {
				prevNodes.set(i, ((Node) prevNodes.get(i)).clone());
			}

			if (parentElement != null) {

				Vector parentNodes = parentElement.getAllNodes();

				// A header on the root table renames the root element's own attribute; any other
				// header renames the attribute on each child element.
				if (header.getNode() == action.table.rootTable) {

					for (int i = 0; i < parentNodes.size(); i++) {
						Node node = (Node) parentNodes.get(i);

						if (node instanceof Attribute) {
							XmlAttribute attrNode = (XmlAttribute) node;

							// Attributes are matched on their full qualified name, so a same-named
							// attribute in another namespace is left alone.
							if (attrNode.getQName().equals(header.getName())
							        ) {

								// rename the root element's attribute
								String value = attrNode.getValue();
								// The attribute is replaced rather than renamed: it is removed,
								// then a new attribute with newName and the old value is added.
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
										// For child elements the attribute keeps its own
										// namespace, and its local name is read directly from the
										// dialog.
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

			// The second snapshot is taken after every replacement, giving the state that redo
			// restores.
			Vector newNodes = gTableNode.getTable().getRootNode().getElement()
			        .getAllNodes();
			for (int i = 0; i < newNodes.size(); i++) {
				newNodes.set(i, ((Node) newNodes.get(i)).clone());
			}
			GridCellEdit edit = new GridCellEdit(action.table, gTableNode,
			        prevNodes, newNodes, RenameAttributeColumnAction.RENAME_TITLE);
			action.table.getUndoSupport().postEdit(edit);

			// Expanded rows are read before the refresh rebuilds tables, so they can be expanded
			// again afterwards.
			final Vector expandedRows = action.table.getExpandedRows(origTable);

			SwingUtilities.invokeLater(new RenameAttributeColumnRefresh(this,
			        gTableNode, expandedRows));
		} catch (Exception ex) {
			// Any exception yields one generic dialog plus a stack trace, and neither an edit nor
			// a refresh follows.
			Dialogs.showError(action.editor,
			        "Cannot edit attribute name", "Grid Error");
			ex.printStackTrace();
			return;
		} finally {
			action.editor.setStatus("Done");
			action.editor.setBusy(false);
		}
	}
}

static class RenameAttributeColumnRefresh implements Runnable {
	final RenameAttributeColumnWorker task;
	private final GridTableNode selected;
	private final Vector expandedRows;

	RenameAttributeColumnRefresh(RenameAttributeColumnWorker task, 
				final GridTableNode selected, final Vector expandedRows) {
		this.task = task;
		this.selected = selected;
		this.expandedRows = expandedRows;
	}

	public void run() {
		final GridTable parentTable = selected.getTable()
		        .getParentTable();

		// A null parent table means the renamed column belongs to the root table.
		if (parentTable != null) {
			int[] parentCell = parentTable.findCell(selected
			        .getTable().getRootNode());
			if (parentCell != null) {
				// rebuild the detail view of the changed row
				parentTable.setRowDetail(parentCell[0], false);
				parentTable.collapseRow(parentCell[0]);
				parentTable.setRowDetail(parentCell[0], true);

				// The detail table is fetched again, because the rebuild replaced the earlier one.
				final GridTable detailTable = parentTable
				        .getNodeModel().getCellTable(parentCell[0]);
				if (detailTable != null) {
					task.action.table.expandRows(expandedRows);
					// Selection is queued again so it runs after the rebuild and re-expansion
					// events.
					SwingUtilities.invokeLater(new RenameAttributeColumnSelectCell(this,
					        detailTable));
				} else {
					task.action.table.expandRows(expandedRows);
					SwingUtilities.invokeLater(new RenameAttributeColumnSelectParent(this,
					        parentTable, parentCell));
				}
			}
		} else {
			// For the root table the whole panel is rebuilt and redrawn before the first root cell
			// is selected.
			task.action.table.rebuildTable(true);
			task.action.table.revalidate();
			task.action.table.repaint();

			SwingUtilities.invokeLater(new RenameAttributeColumnSelectRoot(this));
		}		
	}	
}

/**
 * Selects the first cell of the rebuilt detail table.
 */
static class RenameAttributeColumnSelectCell implements Runnable {
	private final GridTable origTable;
	private final RenameAttributeColumnRefresh refresh;

	RenameAttributeColumnSelectCell(final RenameAttributeColumnRefresh refresh,
			final GridTable origTable) {
		this.refresh = refresh;
		this.origTable = origTable;
	}

	public void run() {
		refresh.task.action.table.selectCell(origTable, 0, 0);
	}
}

/**
 * Used when the parent row has no detail table; selects that row's first cell in the parent table.
 */
static class RenameAttributeColumnSelectParent implements Runnable{
	private final GridTable overallParent;
	private final int[] parentCell;
	private final RenameAttributeColumnRefresh refresh;

	RenameAttributeColumnSelectParent(final RenameAttributeColumnRefresh refresh,
			final GridTable overallParent, final int[] parentCell) {
		this.refresh = refresh;
		this.overallParent = overallParent;
		this.parentCell = parentCell;
	}

	public void run() {
		refresh.task.action.table.selectCell(overallParent,
		        parentCell[0], 0);
	}
}

/**
 * Selects the first cell of the root table.
 */
static class RenameAttributeColumnSelectRoot implements Runnable{
	private final RenameAttributeColumnRefresh task;

	RenameAttributeColumnSelectRoot(RenameAttributeColumnRefresh refresh) {
		this.task = refresh;
	}

	public void run() {
		task.task.action.table.selectCell(task.task.action.table.rootTable, 0,
		        0);
	}
}
}
