/*
 * Deletes the element in the selected grid cell and records an undo edit, but refuses the root
 * element's cell in the root table. After that check it marks the window busy and posts the work
 * to the Swing event thread. There, the table root's nodes are cloned before and after the change
 * to form undo and redo snapshots. A table with one model row is removed as a whole after a yes/no
 * prompt; otherwise only the selected element is removed from the table root. A further posted
 * event rebuilds the affected child table or the whole grid, restores expanded rows and reselects
 * a nearby cell.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlDocument;
import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridCellEdit;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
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
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Deletes a Element..plain and simple
 */

public class DeleteElementAction extends AbstractAction
{
	GridPanel grid = null;
	EditorWindow view = null;

	public final static ImageIcon deleteIcon = ImageLoader.get().getImage( "/com/welrozo/xml/grid/icons/GridDeleteElementIcon.gif");
	public final static String deleteElementLabel = "Delete Element";
	public final static Integer mnemonicKey = new Integer(KeyEvent.VK_T);

	public DeleteElementAction( EditorWindow view, GridPanel grid)
	{
		super(deleteElementLabel);
		this.view = view;
		this.grid = grid;
		putValue( MNEMONIC_KEY, mnemonicKey);
		putValue( SMALL_ICON, deleteIcon);
		putValue( SHORT_DESCRIPTION, deleteElementLabel);
	}

	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		view.getDeleteElementButton().setEnabled(enable);
	}
	
	public void actionPerformed( ActionEvent e)
	{
		delete();
	}

	public void delete(){

		// The grid is locked before the root check, so the lock is set even when the delete is
		// refused.
		grid.setLocked(true);

		final GridTableNode selected = grid.getSelectedCell();
		final GridTable table = selected.getTable();
		// The result is read as row then column: cell[0] is the row and cell[1] is the column
		// passed to selectCell.
		final int[] cell = table.findCell(selected);
		// Cannot delete root element....
		if( table == grid.rootTable && cell[1] == 0){
			Dialogs.showError( view, "Cannot delete the root element", "Grid Error");
			return;
		}

		// The wait state set here is cleared in the finally block of the posted task.
		view.setWait(true);
		view.setStatus( "Deleting Element ...");

		// The delete runs on the Swing event thread through invokeLater, and the grid rebuild
		// below is posted as a later event through invokeLater.
		Runnable t = new Runnable() {

			public void run(){

				try{
					// Counts model rows, not visible rows, to decide whether deleting empties the
					// whole table.
					boolean singleRowTable = table.getModelRowCount() == 1;
					// Each node is replaced by a clone, so later edits to the live tree leave the
					// undo snapshot unchanged.
					Vector undoList = table.getRootNode().getElement().getAllNodes();
					for(int j=0;j<undoList.size();j++){
						undoList.set(j,((Node)undoList.get(j)).clone());
					}

					if (singleRowTable) {
						int answer = Dialogs.confirmYesNo(view,
								"Deleting this element will delete the table");
						// 0 means the user confirmed
						if (answer == 0) {
							// Every element child of the parent is removed, not just the selected
							// one, since the table is being deleted as a whole; text and other
							// non-element nodes stay.
							table.setRowDetail(cell[0], false);
							XmlElement parent = (XmlElement) selected.getElement().getParent();

							if (parent != null) {

								if (parent.hasChildElements()) {

									Vector nodeList = parent.getAllNodes();
									for (int i = 0; i < nodeList.size(); i++) {
										Node node = (Node) nodeList.get(i);
										if (node instanceof Element) {
											if (!parent.remove(node)) {
												System.out
														.println("could not remove node: "
																+ node.getName());
											}
										}
									}
									table.collapseRow(cell[0]);
								}
							}
							else {
								System.err.println("parentElement is null in delete element action");
							}

							// The redo snapshot is taken after removal, so undo and redo swap
							// between the two cloned states.
							Vector redoList = table.getRootNode().getElement()
									.getAllNodes();
							for (int j = 0; j < redoList.size(); j++) {
								redoList.set(j, ((Node) redoList.get(j)).clone());
							}

							GridCellEdit undo = new GridCellEdit(grid, selected,
									undoList,redoList, "Delete Element");
							grid.getUndoSupport().postEdit(undo);
						}
					}
					else {

						// Ends any in-progress cell edit before the element is removed from the
						// table root.
						table.stopEditing();

						table.getRootNode().getElement().removeChildElement(
								selected.getElement());
						Vector redoList = table.getRootNode().getElement()
								.getAllNodes();
						for (int j = 0; j < redoList.size(); j++) {
							redoList.set(j, ((Node) redoList.get(j)).clone());
						}

						GridCellEdit undo = new GridCellEdit(grid, selected,
								undoList,redoList, "Delete Element");
						grid.getUndoSupport().postEdit(undo);
					}

					// Expanded rows are read before the rebuild so they can be expanded again
					// afterwards.
					final Vector expandedList = grid.getExpandedRows( table);
					// need to rebuild Grid Table

					SwingUtilities.invokeLater(new Runnable(){
						public void run(){

							GridTable parentTable = selected.getTable().getParentTable();
							if( parentTable != null){

								int[] parentCell = parentTable.findCell( selected.getTable().getRootNode());

								if( parentCell != null){

									// Closing and collapsing the parent row, then reopening its
									// detail, makes the parent table build a fresh child table.
									parentTable.setRowDetail( parentCell[0], false);
									parentTable.collapseRow( parentCell[0]);

									GridTableNode gtn =(GridTableNode)parentTable.getNodeModel().getValueAt(parentCell[0],0);

									if(gtn.isEditable()){
										parentTable.setRowDetail( parentCell[0], true);

										// get the child table and select the next element up
										// if that is not possible, select the element on the parent table
										GridTable childTable = parentTable.getNodeModel().getCellTable(parentCell[0]);

										// Moves the selection one row up, e.g. deleting row 3
										// selects row 2, while row 0 stays 0.
										if(cell[0] > 0){
											cell[0]= cell[0] - 1;
										}
										
										// check table still has rows
										
										if( childTable == null || cell[0] < childTable.getModelRowCount()){				
											// need to get parent table - expand it and selet this cell
											if(childTable != null){
												
												grid.expandRows( expandedList);
												// Checked again against the visible row count after
												// expanding, e.g. row 2 of a 2-row table becomes row
												// 1.
												if( cell[0] >= childTable.getRowCount() && cell[0] - 1 > -1){
													cell[0] = cell[0] - 1;												
												}

												// Selection is posted as a later event so it runs
												// after the expansion above has been processed.
												SwingUtilities.invokeLater(new Runnable(){
													public void run(){
														grid.selectCell( childTable, cell[0], cell[1]);
													}
												});
											}else{
												grid.expandRows( expandedList);
												SwingUtilities.invokeLater(new Runnable(){
													public void run(){
														grid.selectCell( parentTable, parentCell[0], 0);
													}
												});
											}
										}else{
											//shouldn't be greater as it is after removal
											System.err.println("cell[0] is greater than row count");
										}
									}else{
										// A non-editable parent row gets no detail again, so the
										// parent row itself is selected.
										grid.expandRows( expandedList);
										SwingUtilities.invokeLater(new Runnable(){
											public void run(){
												grid.selectCell( parentTable, parentCell[0], 0);
											}
										});
									}
								}
							}else{


								// With no parent table the whole grid is rebuilt, and row 0 of the
								// root table is selected in the same column.
								grid.rebuildTable( true);
								grid.revalidate();
								grid.repaint();

								SwingUtilities.invokeLater(new Runnable(){
									public void run(){
										grid.selectCell( grid.rootTable, 0, cell[1]);
									}
								});
							}
						}
					});

					
					
				}catch( Exception e){
					Dialogs.showError( view, "Cannot delete element", "Grid Error");
					e.printStackTrace();
				}finally{
					// Status and wait state are reset here even on failure, but before the rebuild
					// event posted above has run.
					view.setStatus( "Done");
					view.setWait(false);
				}
			}
		};
		SwingUtilities.invokeLater(t);
	}
	
	/**
	 * Returns the path resolver's result for the root node's element, after updating the document.
	 * If no nodes match the node's unique path, or resolving throws, it shows an error and returns
	 * null.
	 */
	public String resolvePath( XmlDocument doc, GridTableNode rootNode){

		Vector rootNodes = doc.findNodes( rootNode.getUniquePath());
	    String result = null;

	    if( rootNodes.size() > 0){
	        try {
	            result = view.getPathResolver().resolve( doc, rootNode.getElement().getUniquePath());
	        }catch( NullPointerException npe) {
	            Dialogs.showError( view, "XPath: " + rootNode.getUniquePath() + "\nCannot be resolved", "Delete Row");
	            return null;
	        }catch( Exception e) {
	            Dialogs.showError( view, "Error Adding Node", "Delete Row");
	            return null;
	        }
	        
	        doc.update();
	    }else{
	        Dialogs.showError( view, "No nodes could be found for:\n" + rootNode.getUniquePath(), "Delete Row");
	        return null;
	    }
	    
	    return result;
	}	    	
}
