/*
 * Inserts a new element directly before the element in the selected grid cell, with the insertion
 * recorded for undo. The event-thread part checks the selection, shows AddNodeDialog once and
 * builds a QName, resolving any prefix through the selected element. A worker thread then clones
 * the table's subtree before and after the insertion and posts a GridCellEdit. It hands the
 * rebuild of the enclosing table row and the reselection of the new element back to the Swing
 * event thread. nextFreeName proposes an unused default name among the parent's children.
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
 * The GridPanel's 'Add Element Before' Action.
 */
public class AddElementBeforeAction extends AbstractAction {
	GridPanel grid = null;
	EditorWindow editor = null;

	public static final ImageIcon icon = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/GridAddElementBeforeIcon.gif");
	public static final String actionName = "Add Element Before";
	/**
	 * Same VK_E mnemonic as the Add Element After action.
	 */
	public static final Integer mnemonicKey = new Integer(KeyEvent.VK_E);

	/**
	 * Created lazily on the first call and then reused for every later one.
	 */
	AddNodeDialog nameEditor = null;
	/**
	 * A field so the worker thread's Runnable can read the chosen name; it is assigned before
	 * adder.start().
	 */
	QName newName;

	public AddElementBeforeAction( EditorWindow editor, GridPanel grid) {
		super( actionName);
		
		this.editor = editor;
		this.grid = grid;

		putValue(MNEMONIC_KEY, mnemonicKey);
		putValue( SMALL_ICON, icon);
		putValue( SHORT_DESCRIPTION, actionName);
	}

	/**
	 * Mirrors the enabled state onto the editor's Add Before menu item.
	 */
	public void setEnabled(boolean newValue) {
		super.setEnabled(newValue);
		this.editor.getAddBeforeMenuItem().setEnabled(newValue);
	} // setEnabled

    public void actionPerformed( ActionEvent e) {
		addElementBefore();
    } // actionPerformed

	public void addElementBefore() {
		try {	
			grid.setLocked( true);

			if ( nameEditor == null) {
				nameEditor = new AddNodeDialog( grid, editor, 21);
			}
			
			// If nothing is selected, or findCell returns null, the resulting exception lands in
			// the outer catch and shows "Cannot add element".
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
					// A generated unique name is set first; the dialog's answer then overwrites
					// it.
					newName = nextFreeName( parent);
					
					nameEditor.show();
					String tempName = nameEditor.getNodeName();
					
					// Text before the first colon is the prefix: "a:b" yields prefix "a" and local
					// name "b". An unbound prefix falls back to a name with no namespace, losing
					// the prefix.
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

					// The loop ends on either branch after one pass; the cancel check that matters
					// follows the loop.
					if ( !nameEditor.isCancelled()) {
						stop = true;
					} else {
						stop = true;
					}
				} 
	
				if ( !nameEditor.isCancelled()) {
					editor.setBusy( true);
					editor.setStatus( "Adding Element Before Selected ...");
		
					// The insertion runs on a separate thread, so UI updates are sent back through
					// invokeLater. The finally block always clears the busy flag and sets the
					// status to "Done", including on the early return below.
					Thread adder = new Thread( 
							new Runnable() {
								public void run() {
									try {
										// Clones taken now hold the pre-insertion state for undo,
										// untouched by the change that follows.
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
										
										// insert the new element before the selected node
										if ( !selected.insertSibling( newElement, 1)) {
											Dialogs.showError( editor, "Error adding element", "Grid Error");
											return;
										}
										
										// create the grid node for the new element
										final GridTableNode newNode = new GridTableNode( newElement, table);
										newNode.setExpanded( true);
										try {
											// Defaults are added only while the grid is shown and
											// the node has a bound node. If that step throws, the
											// error is shown but the inserted element and the undo
											// edit remain.
											if ( grid.isGridShown() && newNode != null && newNode.getBinding() != null && newNode.getBinding().getNode() != null) {
												grid.getUndoHandler().applyDefaults( newNode);
												}
										} catch ( Exception e) {
											Dialogs.showError( editor, "Cannot Add Required Nodes", "Grid Error");
											e.printStackTrace();
										}
										
										
										// Taken after defaults are applied, so undo and redo cover
										// the element and its defaults as one step.
										Vector newNodes = table.getRootNode().getElement().getAllNodes();
										// clone all the nodes
										for ( int i = 0; i < newNodes.size(); i++) {
											newNodes.set( i, ((Node)newNodes.get( i)).clone());
										}

										GridCellEdit edit = new GridCellEdit( grid, selected, oldNodes, newNodes, "Add Element Before");
										grid.getUndoSupport().postEdit(edit);
										
										// Expanded rows are recorded first, because the row
										// rebuild below closes them.
										final Vector expandedRows = grid.getExpandedRows( table);
										
										SwingUtilities.invokeLater(
											new Runnable() {
												public void run() {
													final GridTable parentTable = selected.getTable().getParentTable();
													if ( parentTable != null) {
														GridTableNode rootNode = selected.getTable().getRootNode();	
														
														int[] parentCell = parentTable.findCell( rootNode);
														
														if ( parentCell != null) {
															// Switching the detail off, collapsing and switching
															// it on again recreates the nested table for the
															// parent row containing this table's root node.
															parentTable.setRowDetail( parentCell[ 0], false);
															parentTable.collapseRow( parentCell[ 0]);
															parentTable.setRowDetail( parentCell[ 0], true);
															
															final GridTable childTable = parentTable.getNodeModel().getCellTable( parentCell[ 0]);
															
															// expandRows 
															if ( childTable != null) {
																grid.expandRows( expandedRows);

																// Deferred once more so the newly expanded rows are
																// in place before the new node's cell is looked up.
																SwingUtilities.invokeLater(
																	new Runnable() {
																		public void run() {
																			int[] cell = childTable.findCell( newNode);
															
																			if ( cell != null) {
																				grid.selectCell( childTable, cell[ 0], cell[ 1]);
																			} else {
                                                                        // The new node was not found in the rebuilt child
                                                                        // table, so nothing is selected and a message goes
                                                                        // to standard error.
                                                                        System.err.println( "GridAddElementBeforeAction - newCell is null");
                                                                    }

																		}
																	}
																);
															} else {
																// No nested table came back for the row, so
																// selection falls back to column 0 of that row in
																// the parent table.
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
														// A table without a parent is refreshed by
														// rebuilding the entire grid and reselecting the
														// original coordinates in the root table.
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
										e.printStackTrace();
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
	 * Counts up from newElement_1 until parent has no child element with that name. With
	 * newElement_1 already present it returns newElement_2. The result has no namespace.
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
	 * Returns true when parent has no child element with this exact qualified name, namespace
	 * included.
	 */
	public boolean isNameAvailable( XmlElement parent, QName name) {
		if ( parent.element( name) == null) {
			return true;
		} else {
			return false;
		}
	} 

}
