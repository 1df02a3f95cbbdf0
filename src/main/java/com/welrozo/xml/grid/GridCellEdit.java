/*
 * Records one grid edit that replaced the children of an element, so that the edit can be undone
 * and redone. The constructor stores the edited cell and the root node of that cell's table. It
 * also stores the child lists from before and after the edit. Undo and redo each find the live
 * tables again by path, clear the target element and refill it with clones of one list. They then
 * refresh the affected row and queue a cell selection on the Swing event thread. Failures are
 * reported in an error dialog, and any exception is printed rather than rethrown.
 */
package com.welrozo.xml.grid;

import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.Dialogs;

import java.util.Vector;

import javax.swing.SwingUtilities;

public class GridCellEdit extends UndoableEditBase {
	GridPanel grid = null;
	GridTableNode newCell = null;
	
	/**
	 * The children before and after the edit. Every node is cloned before it is added, so these
	 * lists stay unchanged and can be applied again on each later undo or redo.
	 */
	Vector oldNodes = null;
	Vector newNodes = null;

	/**
	 * The root node of the table that held the edited cell when the edit was made. Its table value
	 * gives the path of the source table.
	 */
	GridTableNode sourceCell = null;
	String presentationName = null;
	String cellName = null;
	private String parentName;

	public GridCellEdit(GridPanel grid, GridTableNode newCell, Vector oldNodes, Vector newNodes, String presentationName) {
		this.grid = grid;
		this.newCell = newCell;
		
		this.oldNodes = oldNodes;
		this.newNodes = newNodes;
		
		this.sourceCell = newCell.getTable().getRootNode();
		this.presentationName = presentationName;		
		this.cellName = newCell.getUniquePath();
		// The unique path of that root, kept as a string. When the target table can no longer be
		// found by path, this string is used to find the matching row inside the source table.
		this.parentName =  newCell.getTable().getRootNode().getUniquePath(); 
	}

	public void undo() {
		try {
			super.undo();
			// Both tables are found again from stored paths, not kept as object references, so the
			// lookup works on whatever tables the grid holds now.
			String path = newCell.getTableValue();
			String sourcePath = sourceCell.getTableValue();
			GridTable targetTable = grid.findTableByPath( path);
			GridTable sourceTable = grid.findTableByPath( sourcePath);
			
			if( targetTable != null) {
				// remove all children
				GridTableNode node = targetTable.getRootNode();
				// The element is cleared before the old nodes are added back, so the stored list
				// replaces its children instead of being appended to them.
				node.getElement().clearContent();
				
				for( int i=0; i<oldNodes.size(); i++) {
					node.getElement().add( (org.dom4j.Node)(((org.dom4j.Node)oldNodes.get( i)).clone()));
				}
				
				final GridTable parentTable = targetTable.getParentTable();
				
				// A null parent table means the target is the top-level table, so the whole grid
				// is rebuilt instead of one row being refreshed.
				if( parentTable != null) {
					int[] cellRows = parentTable.findCell( targetTable.getRootNode());
					
					if( cellRows != null) {
						// refresh the cell number 
						parentTable.setRowDetail( cellRows[ 0], false);
						parentTable.collapseRow( cellRows[ 0]);
						parentTable.setRowDetail( cellRows[ 0], true);
						
						grid.selectCell( targetTable, 0, 0);
					} else {
						Dialogs.showError( grid.getEditorParent(), "Error Undoing - parent cell is null", "Grid Error");
					}
				} else {
					grid.rebuildTable( true);
					grid.revalidate();
					grid.repaint();
					
					// The selection is queued with invokeLater so that it runs after the rebuild
					// has been processed on the event thread.
					SwingUtilities.invokeLater( new Runnable() {
						public void run() {
							grid.selectCell( grid.rootTable, 0, 0);
						}						
					});
				}
			} else if( sourceTable != null) {
				// Fallback path: the target table is gone, so the row whose unique path matches
				// the stored root path is edited directly in the source table.
				GridTableNode node = sourceTable.findRowByPath( parentName);

				if( node != null) {
					// remove all children
					node.getElement().clearContent();

					for( int i=0; i<oldNodes.size(); i++) {
						node.getElement().add( (org.dom4j.Node)(((org.dom4j.Node)oldNodes.get( i)).clone()));
					}

					final GridTable parentTable = sourceTable;

					if( parentTable != null) {
						final int[] cellRows = parentTable.findCell( node);

						if( cellRows != null) {
							// Only an expanded row has a nested table to rebuild. A collapsed row
							// just gets its cell reselected.
							if( node.isExpanded()) {
								// refresh the cell number 
								parentTable.setRowDetail( cellRows[ 0], false);
								parentTable.collapseRow( cellRows[ 0]);
								parentTable.setRowDetail( cellRows[ 0], true);
								
								SwingUtilities.invokeLater( new Runnable() {
									public void run() {
										// The child table is fetched inside the runnable because
										// it exists only after the row detail has been turned on
										// again.
										GridTable childTable = parentTable.getNodeModel().getCellTable( cellRows[ 0]);
										
										if( childTable != null) {
											grid.selectCell( childTable, 0, 0);
										} else {
											grid.selectCell( parentTable, cellRows[ 0], 0);
										}
									}						
								});
							} else {
								SwingUtilities.invokeLater( new Runnable() {
									public void run() {
										grid.selectCell( parentTable, cellRows[ 0], 0);
									}						
								});								
							}
						} else {
							Dialogs.showError( grid.getEditorParent(), "Error Undoing - parent cell is null", "Grid Error");
						}
					} else {
						grid.rebuildTable( true);
						grid.revalidate();
						grid.repaint();
						
						SwingUtilities.invokeLater( new Runnable() {
							public void run() {
								grid.selectCell( grid.rootTable, 0, 0);
							}						
						});
					}					
				} else {
					Dialogs.showError( grid.getEditorParent(), "Error Undoing", "Grid Error");
				}				
			} else {
				Dialogs.showError( grid.getEditorParent(), "Error Undoing", "Grid Error");
			}
		} catch( Exception e) {
			System.out.println( "Exception in undo: " + presentationName);
			e.printStackTrace();
		}
	}

	public void redo() {
		try {
			super.redo();
			
			String path = newCell.getTableValue();
			String sourcePath = sourceCell.getTableValue();
			GridTable targetTable = grid.findTableByPath( path);
			GridTable sourceTable = grid.findTableByPath( sourcePath);
			
			if( targetTable != null) {
				// Focus moves to the target table and, unless the target is the root table, then
				// to its parent before the content is replaced.
				targetTable.requestFocusInWindow();
				
				if( targetTable != grid.rootTable) {
					targetTable.getParentTable().requestFocusInWindow();
				}

				GridTableNode node = targetTable.getRootNode();
				node.getElement().clearContent();

				for( int i=0; i<newNodes.size(); i++) {
					node.getElement().add( (org.dom4j.Node)(((org.dom4j.Node)newNodes.get( i)).clone()));
				}
				
				// Unlike undo, redo refreshes the row in the source table, not in the target
				// table's parent.
				final GridTable parentTable = sourceTable;
				
				if( parentTable != null) {
					final int[] cellRows = parentTable.findCell( targetTable.getRootNode());
					
					if( cellRows != null) {
						// refresh the cell number 
						if( node.isExpanded()) {
							parentTable.setRowDetail( cellRows[ 0], false);
							parentTable.collapseRow( cellRows[ 0]);
							
							boolean isRootFinal = false;
							
							// The source and target tables are the same when the edited node is
							// that table's own root. In that case the detail is not turned on
							// again, and the runnable rebuilds the whole grid instead of selecting
							// a cell.
							if( parentTable.equals( targetTable)) {
								isRootFinal = true;
							}
							
							if( !isRootFinal) {
								parentTable.setRowDetail( cellRows[ 0], true);
							}
							
							final boolean isRootFinalCopy = isRootFinal;

							SwingUtilities.invokeLater( new Runnable() {
								public void run() {
									GridTable childTable = parentTable.getNodeModel().getCellTable( cellRows[ 0]);
									
									if( childTable != null) {
										if( !isRootFinalCopy) {
											grid.selectCell( childTable, 0, 0);
										} else {
											grid.rebuildTable( true);
											grid.revalidate();
											grid.repaint();										
										}
									} else {
										if( !isRootFinalCopy) {
											grid.selectCell( parentTable, cellRows[ 0], 0);
										} else {
											grid.rebuildTable( true);
											grid.revalidate();
											grid.repaint();										
										}
									}
								}						
							});
						} else {
							SwingUtilities.invokeLater( new Runnable() {
								public void run() {
									grid.selectCell( parentTable, cellRows[ 0], 0);
								}						
							});							
						}
					} else {
						Dialogs.showError( grid.getEditorParent(), "Error Undoing - parent cell is null", "Grid Error");
					}
				} else {
					grid.rebuildTable( true);
					grid.revalidate();
					grid.repaint();
					
					SwingUtilities.invokeLater( new Runnable() {
						public void run() {
							grid.selectCell( grid.rootTable, 0, 0);
						}						
					});
				}				
			} else if( sourceTable != null) {
				// Same fallback as in undo: the row matching the stored root path in the source
				// table receives the new children.
				GridTableNode node = sourceTable.findRowByPath( parentName);

				if( node != null) {
					// remove all children
					node.getElement().clearContent();

					for( int i=0; i<newNodes.size(); i++) {
						node.getElement().add( (org.dom4j.Node)(((org.dom4j.Node)newNodes.get( i)).clone()));
					}

					final GridTable parentTable = sourceTable;

					if( parentTable != null) {
						final int[] cellRows = parentTable.findCell( node);

						if( cellRows != null) {
							if( node.isExpanded()) {
								// refresh the cell number 
								parentTable.setRowDetail( cellRows[ 0], false);
								parentTable.collapseRow( cellRows[ 0]);
								parentTable.setRowDetail( cellRows[ 0], true);

								SwingUtilities.invokeLater( new Runnable() {
									public void run() {
										GridTable childTable = parentTable.getNodeModel().getCellTable( cellRows[ 0]);
										
										if( childTable != null) {
											grid.selectCell( childTable, 0, 0);
										} else {
											grid.selectCell( parentTable, cellRows[ 0], 0);
										}
									}						
								});
							} else {
								SwingUtilities.invokeLater( new Runnable() {
									public void run() {
										grid.selectCell( parentTable, cellRows[ 0], 0);
									}						
								});								
							}
						} else {
							Dialogs.showError( grid.getEditorParent(), "Error Redoing - parent cell is null", "Grid Error");
						}
					} else {
						grid.rebuildTable( true);
						grid.revalidate();
						grid.repaint();

						SwingUtilities.invokeLater( new Runnable() {
							public void run() {
								grid.selectCell( grid.rootTable, 0, 0);
							}						
						});
					}					
				} else {
					Dialogs.showError( grid.getEditorParent(), "Error Redoing", "Grid Error");
				}				
			} else {
				Dialogs.showError( grid.getEditorParent(), "Error Redoing", "Grid Error");
			}
		} catch( Exception e) {
			System.out.println( "Exception in redo: " + presentationName);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Undo and redo both show the single name passed to the constructor.
	 */
	public String getUndoPresentationName() {
		return presentationName;
	}

	public String getRedoPresentationName() {
		return presentationName;
	}
}
