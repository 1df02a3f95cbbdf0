/*
 * Inserts a new element as the next sibling of the element in the selected grid cell, and records
 * the change for undo. addElementAfter rejects the root table and asks AddNodeDialog for a name
 * and text. It resolves any prefix against the selected element's namespaces, then hands the
 * insertion to a worker thread. That thread snapshots the table's root element before and after
 * the change, posts a GridCellEdit, and queues the table refresh and reselection onto the Swing
 * event thread. nextFreeName supplies a default name that no child of the parent already has.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlElement;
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
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.bounce.image.ImageLoader;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;

/**
 * The GridPanel's 'Add Element After' Action.
 */
public class AddElementAfterAction extends AbstractAction {
	/**
	 * Set once by the constructor and read both on the event thread and inside the worker thread.
	 */
	GridPanel grid = null;
	EditorWindow editor = null;

	public static final ImageIcon icon = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/GridAddElementAfterIcon.gif");
	public static final String actionName = "Add Element After";
	public static final Integer mnemonicKey = new Integer(KeyEvent.VK_E);

	/**
	 * Built on first use; the same dialog instance is shown on every later invocation.
	 */
	AddNodeDialog nameEditor = null;
	/**
	 * Kept as a field rather than a local because the worker thread's Runnable reads it, so it
	 * must be assigned before adder.start().
	 */
	QName newName;

	public AddElementAfterAction( EditorWindow editor, GridPanel grid) {
		super( actionName);

		this.editor = editor;
		this.grid = grid;

		putValue(MNEMONIC_KEY, mnemonicKey);
		putValue( SMALL_ICON, icon);
		putValue( SHORT_DESCRIPTION, actionName);
	}

	/**
	 * Keeps the editor's Add After menu item enabled or disabled in step with this action.
	 */
	public void setEnabled(boolean newValue) {
		super.setEnabled(newValue);
		this.editor.getAddAfterMenuItem().setEnabled(newValue);
	} // setEnabled

    public void actionPerformed(ActionEvent e) {
		addElementAfter();
    } // actionPerformed

	public void addElementAfter() {
		try {
			grid.setLocked( true);

			if ( nameEditor == null) {
				nameEditor = new AddNodeDialog( grid, editor, 22);
			}

			// A null selection, or a null result from findCell below, throws inside this try and
			// is reported by the outer catch as "Cannot add element".
			final GridTableNode selected = grid.getSelectedCell();
			final GridTable table = selected.getTable();

			// check you are not trying to add a sibling to the root
			// of the entire document
			if ( table == grid.rootTable) {
				Dialogs.showError( editor, "Cannot add an element to root node table", "Grid Error");
				return;
			}

			int[] cell = table.findCell( selected);

			Vector rowData = (Vector)table.getNodeModel().getDataVector().get( cell[ 0]);

			
			// check you are not trying to add a new row
			if ( rowData == null) {
				return;
			}
			
			// get the parent of the selected element
			final XmlElement parent = (XmlElement)selected.getElement().getParent();

			newName = null;

			if ( grid.getDocument().isWellFormed()) {
				boolean stop = false;
				while ( !stop) {
					// The generated default is proposed first, then replaced by whatever name the
					// dialog returns.
					newName = nextFreeName( parent);
					
					nameEditor.show();
					String tempName = nameEditor.getNodeName();
					
					// Splits on the first colon, so "xs:item" gives prefix "xs" and local name
					// "item". If the selected element has no namespace in scope for that prefix,
					// the element gets the local name only and the prefix is dropped.
					if ( tempName.indexOf( ':') != -1) {
						String pre = tempName.substring( 0, tempName.indexOf( ':'));
						String name = tempName.substring( tempName.indexOf( ':') + 1, tempName.length());
						
						Namespace ns = selected.getElement().getNamespaceForPrefix( pre);
						if ( ns != null) {
							newName = new QName( name, ns);
						} else {
							newName = new QName( name);
						}
					} else {
						newName = new QName( tempName);
					}

					// Both branches end the loop, so the dialog is shown once; cancellation is
					// checked again below.
					if ( !nameEditor.isCancelled()) {
						stop = true;
					} else {
						stop = true;
					}
				}

				if ( !nameEditor.isCancelled()) {
					editor.setBusy( true);
					editor.setStatus( "Adding Element After Selected ...");

					// The document change runs off the event thread. The finally block resets
					// status and busy state even when insertSibling fails and returns early.
					Thread adder = new Thread(
							new Runnable() {
								public void run() {
									try {
										// Clones of every node under the table's root element form
										// the undo "before" state, so later edits to the live tree
										// leave them unchanged.
										Vector oldNodes = table.getRootNode().getElement().getAllNodes();
										// clone all the nodes
										for ( int i = 0; i < oldNodes.size(); i++) {
											oldNodes.set( i, ((Node)oldNodes.get( i)).clone());
										}

										String text = nameEditor.getNodeValue();
										
										XmlElement newElement = new XmlElement( newName);
										if ( text != null) {
											newElement.setText( text);
										}

										// insert the new element after the selected node
										if ( !selected.insertSibling( newElement, 0)) {
											Dialogs.showError( editor, "Error adding element", "Grid Error");
											return;
										}
										
										// create the grid node for the new element
										final GridTableNode newNode = new GridTableNode( newElement, table);
										newNode.setExpanded( true);

										try {
											// Defaults are applied only when the grid is shown and
											// the new node has a binding with a node. A failure
											// here is reported, but the element stays inserted and
											// the undo edit is still posted.
											if ( grid.isGridShown() && newNode != null && newNode.getBinding() != null && newNode.getBinding().getNode() != null) {
												grid.getUndoHandler().applyDefaults( newNode);
											}
										} catch ( Exception e) {
											Dialogs.showError( editor, "Cannot Add Required Nodes", "Grid Error");
											e.printStackTrace();
										}

										// The "after" snapshot is taken once defaults are applied,
										// so one undo removes the element together with its
										// defaults.
										Vector newNodes = table.getRootNode().getElement().getAllNodes();
										// clone all the nodes
										for ( int i = 0; i < newNodes.size(); i++) {
											newNodes.set( i, ((Node)newNodes.get( i)).clone());
										}

										GridCellEdit edit = new GridCellEdit( grid, selected, oldNodes, newNodes, "Add Element After");
										grid.getUndoSupport().postEdit(edit);

										// Captured before the refresh so the same rows can be
										// reopened once the child table has been rebuilt.
										final Vector expandedRows = grid.getExpandedRows( table);

										SwingUtilities.invokeLater(
											new Runnable() {
												public void run() {
													final GridTable parentTable = selected.getTable().getParentTable();
													if ( parentTable != null) {
														GridTableNode rootNode = selected.getTable().getRootNode();

														int[] parentCell = parentTable.findCell( rootNode);

														if ( parentCell != null) {
															// Turning the row detail off, collapsing it and
															// turning it back on rebuilds the child table for
															// the parent row that holds this table's root node,
															// so the new sibling shows up.
															parentTable.setRowDetail( parentCell[ 0], false);
															parentTable.collapseRow( parentCell[ 0]);
															parentTable.setRowDetail( parentCell[ 0], true);

															final GridTable childTable = parentTable.getNodeModel().getCellTable( parentCell[ 0]);

															// expandRows
															if ( childTable != null) {
																grid.expandRows( expandedRows);

																// Queued again so the lookup runs after the rows
																// reopened by expandRows exist; if the new node is
																// not found, nothing is selected.
																SwingUtilities.invokeLater(
																	new Runnable() {
																		public void run() {
																			int[] cell = childTable.findCell( newNode);
															
																			if ( cell != null) {
																				grid.selectCell( childTable, cell[ 0], cell[ 1]);
																			}
																			
																		}
																	}
																);
															} else {
																// With no child table for that row, the parent row's
																// first column is selected instead.
																grid.expandRows( expandedRows);

																SwingUtilities.invokeLater(
																	new Runnable() {
																		public void run() {
																			grid.selectCell( parentTable, parentCell[ 0], 0);
																		}
																	}
																);
															}
														}
													} else {
														// With no parent table, the whole grid is rebuilt
														// and the originally selected coordinates are
														// selected again in the root table.
														grid.rebuildTable( true);
														grid.revalidate();
														grid.repaint();

														SwingUtilities.invokeLater(
															new Runnable() {
																public void run() {
																	grid.selectCell( grid.rootTable, cell[ 0], cell[ 1]);
																}
															}
														);
													}
												}
											}
										);
									} catch ( Exception e) {
										Dialogs.showError( editor, "Cannot add element", "Grid Error");
										
										return;
									} finally {
										editor.setStatus( "Done");
										editor.setBusy( false);
									}
								}
							}
						);

					adder.start();

				}
			} else {
				Dialogs.showError( editor, "The xml document is not well-formed", "Grid Add Element Error");
			}
		} catch ( Exception e) {
			Dialogs.showError( editor, "Cannot add element", "Grid Error");
			e.printStackTrace();
		}
	}

	/**
	 * Tries newElement_1, newElement_2 and so on, returning the first name that no child element
	 * of parent has. With children newElement_1 and newElement_2 it returns newElement_3. The
	 * names carry no namespace.
	 */
	public QName nextFreeName( XmlElement parent) {
		QName name = null;
		String prefix = "newElement_";

		boolean stop = false;
		int suffix = 1;

		while ( !stop) {
			String newName = prefix + suffix;
			name = new QName( newName);
			// check whether the proposed name exists or not ...
			if ( parent.element( name) != null) {
				suffix++;
			} else {
				stop = true;
			}
		}

		return name;
	}

	/**
	 * True only when parent has no child element with this qualified name, where equality includes
	 * the namespace.
	 */
	public boolean isNameAvailable( XmlElement parent, QName name) {
		if ( parent.element( name) == null) {
			return true;
		} else {
			return false;
		}
	}

}
