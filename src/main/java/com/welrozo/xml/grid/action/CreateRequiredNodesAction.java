/*
 * Fills in required nodes under the selected element of a grid table on a background thread and
 * records the change for undo. The work starts only when the selected cell is an element node
 * (node type 1). The worker locks the grid and snapshots clones of all nodes under the table's
 * root element. It then calls the undo handler's applyDefaults on the selected node, snapshots
 * again, and posts a GridCellEdit holding both snapshots. A refresh queued on the Swing event
 * thread then reopens the table where the change happened and selects a cell in it.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridCellEdit;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.dom4j.Node;

/**
 * An action that can be invoked to create required nodes 
 */
public class CreateRequiredNodesAction extends AbstractAction {

	private static final boolean ENABLED = false;
	
	GridPanel gridPanel = null;
	EditorWindow xmlEditor = null;;
	
	public static final String CREATE_REQUIRED_NAME = "Create Required Nodes";

	public CreateRequiredNodesAction( EditorWindow xmlEditor, GridPanel gridPanel) {
		super( "Create Required");

		this.gridPanel = gridPanel;
		this.xmlEditor = xmlEditor;
	}
	
	public void actionPerformed( ActionEvent evt) {
		createRequiredNodes();
	}
	
	public void createRequiredNodes() {
		final GridTableNode selected = gridPanel.getSelectedCell();
		
		// only element nodes
		if ( selected != null && selected.getNodeType() == 1) {
			// Busy state is set on the calling thread and cleared in the worker's finally block.
			xmlEditor.setBusy( true);
			xmlEditor.setStatus( "Creating Required Nodes ...");
				
			Runnable runnable = new Runnable() {
			    public void run() {
					try {
						// The grid is locked inside the worker, after the thread has started.
						gridPanel.setLocked( true);
						final GridTable table = selected.getTable();
			
						// The Vector is overwritten with clones, so this "before" snapshot is not
						// changed by applyDefaults.
						Vector originalRows = table.getRootNode().getElement().getAllNodes(); 

						for ( int i = 0; i < originalRows.size(); i++) {
							originalRows.set( i, ((Node)originalRows.get( i)).clone());
						}

						// applyDefaults makes the actual change; the snapshots on either side of
						// it become the undo edit.
						gridPanel.getUndoHandler().applyDefaults( selected);
						
						Vector rows = table.getRootNode().getElement().getAllNodes(); 

						for ( int i = 0; i < rows.size(); i++) {
							rows.set( i, ((Node)rows.get( i)).clone());
						}

						GridCellEdit edit = new GridCellEdit( gridPanel, 
								selected, originalRows, rows, "Create Required Nodes");
				        gridPanel.getUndoSupport().postEdit( edit);

						// Expanded rows are read before the refresh, so expandRows can reopen them
						// afterwards.
						final Vector expandedRows = gridPanel.getExpandedRows( table);

						SwingUtilities.invokeLater( new Runnable() {
							public void run() {
								final GridTable parentTable = selected.getTable().getParentTable();

								if ( parentTable != null) {
									final int[] parentCell = parentTable.findCell( selected.getTable().getRootNode());
	
									if ( parentCell != null) {
										// The parent row's detail is turned off, the row collapsed
										// and the detail turned on again before the child table is
										// fetched from the parent model.
										parentTable.setRowDetail( parentCell[ 0], false);
										parentTable.collapseRow( parentCell[ 0]);
										parentTable.setRowDetail( parentCell[ 0], true);
				
										final GridTable childTable = parentTable.getNodeModel().getCellTable( parentCell[ 0]);
										
										// When the selected element has a cell in the child table,
										// its row detail is opened. Selection then goes to the
										// first cell of the nested table, or to the element's own
										// row if that table is null.
										if ( childTable != null && childTable.findCell( selected) != null) {
											final int[] childCell = childTable.findCell( selected);
		
											childTable.setRowDetail( childCell[0], true);
				
									        gridPanel.expandRows( expandedRows);
									        
									        SwingUtilities.invokeLater( new Runnable() {
												public void run() {
										        	GridTable nestedTable = childTable.getNodeModel().getCellTable( childCell[0]);

										        	if ( nestedTable != null) {
										        		gridPanel.selectCell( nestedTable, 0, 0);
										        	} else {
										        		gridPanel.selectCell( childTable, childCell[0], 0);
										        	}
												}
											});
										} else {
								        	// If no child table holds the element, the parent row
								        	// is selected at column 0.
								        	gridPanel.expandRows( expandedRows);
									        
									        SwingUtilities.invokeLater( new Runnable() {
												public void run() {
										        	gridPanel.selectCell( parentTable, parentCell[0], 0);
												}
											});
										}
									}
								} else {
									// At the root, the grid is rebuilt and the first row detail of
									// the root table is opened. Selection goes to cell 0,0 of its
									// child table, or of rootTable if there is no child.
									gridPanel.rebuildTable( true);
									
									gridPanel.revalidate();
									gridPanel.repaint();

									gridPanel.rootTable.setRowDetail( 0, true);
			
									final GridTable rootChild = gridPanel.rootTable.getNodeModel().getCellTable( 0);
									
									if ( rootChild != null) {
										SwingUtilities.invokeLater( new Runnable() {
											public void run() {
												gridPanel.selectCell( rootChild, 0, 0);
											}
										});
									} else {
										gridPanel.selectCell(  gridPanel.rootTable, 0, 0);
									}
								}
							}
						});
					} catch ( Exception ex) {
						Dialogs.showError( xmlEditor, "Cannot Create Required Nodes", "Grid Error");
						ex.printStackTrace();
					} finally {
						xmlEditor.setStatus( "Done");
						xmlEditor.setBusy( false);
					}
			    }
			};

			Thread addNode = new Thread( runnable);
			addNode.start();		
		}
	}

	/**
	 * Clears both references; calling createRequiredNodes after this throws, because gridPanel is
	 * null.
	 */
	public void dispose() {
		gridPanel = null;
		xmlEditor = null;
	}
}
