/*
 * Records a change to a grid cell as an undoable edit and restores the grid's view after it.
 * applyChange posts a ChangeNodeUndoableEdit built from the node as it was and the cell as it is
 * now, refreshes the cell and, when the cell is expanded, re-expands and reselects it on the event
 * thread. applyNewValue sets a value on the selected cell later on the event thread. The edit
 * finds its table again by XPath and its cell by unique path on each undo and redo, so it does not
 * depend on the table objects that existed when it was made.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.UndoableEditBase;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;

/**
 * The action for modifying the value of a grid cell.
 *
 */
public class ChangeNodeValueAction 
	extends AbstractAction { 

	private GridPanel grid = null;
	
	boolean modified = false;

	public ChangeNodeValueAction( EditorWindow editor, GridPanel grid) {
		super( ACTION_NAME);
		this.grid = grid;
	}

	public void actionPerformed( ActionEvent event) {
		// Records the selected cell's current value as its change.
		GridTableNode cell = grid.getSelectedCell();

		if (cell != null) {
			// The node is cloned so that the edit takes its original value from a copy rather than
			// from the live node.
			applyChange(cell.getTable(), (Node)cell.getNode().clone(), cell.getUniquePath(), cell);
		}
	}
	
	/**
	 * node is the state before the change, or null when the cell was just added, and nodeKey is
	 * its unique path; the edit reads the cell's current values and is posted before the cell is
	 * refreshed.
	 */
	public void applyChange(GridTable table, Node node, String nodeKey, GridTableNode cell) {
		final ChangeNodeUndoableEdit edit = new ChangeNodeUndoableEdit(this, table,node,nodeKey,cell);
		grid.getUndoSupport().postEdit(edit);
		grid.refreshNode(cell,table);//rebuild
		if(cell.isExpanded()==true)//if this cell is expanded
		{		
			final GridTableNode selected = cell;
			final Vector expandedRows = grid.getExpandedRows(table);
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					// Runs after the refresh has been processed, and stops any open edit in the
					// cell's table before changing rows.
					GridTable overallParent = selected.getTable().getParentTable();
					selected.getTable().stopEditing();
					
					if(overallParent!=null)//not root
					{// expand to level of original change
						int[] parentCell = overallParent.findCell(selected.getTable().getRootNode());
						if ( parentCell != null) 
						{	
							// Turns the parent row's detail off, collapses it and turns it on
							// again; the row's nested table is then fetched from the model again
							// instead of reusing selected.getTable().
							overallParent.setRowDetail( parentCell[0], false);//toggle off everything up to here						
							overallParent.collapseRow(parentCell[0]);
							overallParent.setRowDetail( parentCell[0], true);	
							
							GridTable origTable = overallParent.getNodeModel().getCellTable( parentCell[0]);
							if(origTable!=null)
							{							
								grid.expandRows(expandedRows);//expand overall with original modified children too							
								// Selection is deferred once more so it runs after the rows have
								// been expanded; when the cell is not found in the new table
								// nothing is selected.
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										int[] location = origTable.findCell(selected);									
										if (location != null) {
											grid.selectCell( origTable, location[0], location[1]);
										}
									}			
								});		
							}	
							else
							{//select row only		
								grid.expandRows(expandedRows);//expand overall with original modified children too	
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {									
										grid.selectCell(overallParent, parentCell[0], 0);	//just select row							
									}	
								});
							}
						}	
					}
					else//top level
					{
						//expand overall with original modified children too
						grid.rebuildTable(true);
						grid.revalidate();
						grid.repaint();
						
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// At the top level the root table is rebuilt, so the cell is
								// looked up by its element rather than by the old cell object.
								int[] location = grid.rootTable.findCellWithNode(selected.getElement());
								if (location != null) {
									grid.selectCell( grid.rootTable, location[0], location[1]);
								}
							}			
						});	
					}				
				}				
			});		
		}
	}
	
	
	
	/**
	 * Schedules the change and returns false in every case; the value is set later on the event
	 * thread, on whichever cell is selected at that time.
	 */
	public boolean applyNewValue(final String newValue) {
		try 
		{	
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {					
					GridTableNode cell = grid.getSelectedCell();	
					GridTable table = cell != null ? cell.getTable() : null;	
					if ( cell != null && table != null) 
					{	
						if ( !table.hasFocus()) 
						{
							table.requestFocusInWindow();
						}
						// Ends any edit in progress in the table before the new value is written
						// to the cell.
						table.stopEditing();
						
						cell.setValue( newValue);
					}
				}
				
			});
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
		return (false);
	}
	
	/**
	 * Holds what is needed to undo and redo the change by path and value rather than by object:
	 * the table's XPath, the cell's unique path, and the old and new text, or the old and new name
	 * and namespace.
	 */
	private static class ChangeNodeUndoableEdit extends UndoableEditBase //relates to an edit of a single cell
	{
		private GridTable table;
		private String tableName;
		String originalValue;
		String newValue;
		String nodeKey;
		String cellKey;
		Namespace originalNamespace;
		Namespace newNamespace;
		boolean wasTextNode;
		/**
		 * True when no original node was passed, meaning the cell was just added; undo then clears
		 * the text or removes the attribute instead of restoring an old value.
		 */
		boolean nodeMissing;
		/**
		 * 1 for an element cell and 2 for an attribute cell, taken from the cell's node type; for
		 * any other type neither undo nor redo changes the document.
		 */
		int changeKind;
		private String attributeName;
		private final ChangeNodeValueAction action;

		public ChangeNodeUndoableEdit(ChangeNodeValueAction action, GridTable table,Node node, String nodeKey,GridTableNode cell)
		{
            this.action = action;
            this.originalValue = null;
			this.newValue = null;
			this.nodeKey = null;
			this.cellKey = null;
			this.originalNamespace = null;
			this.newNamespace = null;
			this.wasTextNode = false;
			this.nodeMissing = false;
			this.changeKind=-1;
			this.table = table;
			this.tableName = table.getXPath();
			
			changeKind = cell.getNodeType();//what kind of cell is it, 1 is node or 2 is attribute
			
			if(changeKind==1)//normal node
			{
				if (cell.isTextOnly()) //simple node which has only a text element than needs changing
				{
					wasTextNode = true;
					if (node != null) //this means node is just being changed
					{	
						originalValue = node.getText();
						newValue = cell.getElement().getText();
						this.nodeKey = nodeKey;
						this.cellKey = cell.getUniquePath();
					}
					else //the node is missing so cell was just added
					{
						nodeMissing = true;
						newValue = cell.getElement().getText();
						this.cellKey = cell.getUniquePath();
					}
				}
				else //node is not simple text node
				{
					if (node != null) //this means node is just being changed
					{
						originalValue = node.getName();
						originalNamespace = (Namespace)((XmlElement)node).getNamespace().clone();
						newValue = cell.getElement().getName();
						newNamespace = cell.getNamespace2();
						this.nodeKey = nodeKey;
						this.cellKey = cell.getUniquePath();
					}
					else //node is missing so cell was just added
					{
						nodeMissing = true;
						newValue = cell.getElement().getName();
						newNamespace = cell.getNamespace2();
						this.cellKey = cell.getUniquePath();
					}					
				}	
			}
			else if(changeKind==2) 
			{
				if (node != null) //this means node is just being changed
				{
					this.originalValue = node.getText();
					this.newValue = cell.getAttribute().getText();
					this.nodeKey = nodeKey;
					this.cellKey = cell.getUniquePath();
				}
				else //node is missing so cell was just added
				{
					nodeMissing = true;
					newValue = cell.getAttribute().getText();
					this.cellKey = cell.getUniquePath();
					// The attribute name is kept only for an added attribute, because redo has to
					// create that attribute again.
					this.attributeName = cell.getAttribute().getName();
				}					
			}		
		}
		
		
		public void undo()
		{//fix table object				
			
			super.undo();
			
			// The table is looked up by its XPath each time rather than taken from the field, so
			// the undo applies to whichever table now shows that path.
			table = action.grid.findTableByPath(tableName);
			
			if(table!=null)
			{
				GridTableNode cell = table.findCellByUniquePath(cellKey);
				
				if (cell!= null) 
				{
					if(changeKind==1)//normal node
					{
						if (wasTextNode) 
						{
							if (!nodeMissing) 
							{
								cell.getElement().setText(originalValue);
							}
							else
							{
								cell.getElement().setText(null);
							}		
						}
						else 
						{
							// Restores the element's former name and namespace together as one
							// QName.
							cell.getElement().setQName(new QName(originalValue, originalNamespace));
						}
					}
					else if(changeKind==2) 
					{
						if(!nodeMissing)
						{
							cell.getAttribute().setText(originalValue);
						}
						else
						{
							// The model position is read before the attribute is removed; the
							// model cell at that position is then set to null.
							int[] location = table.findCell(cell);
							cell.getElement().remove(cell.getAttribute());
							table.setValueAt(null, location[0], location[1]);							
						}					
					}	
					table.revalidate();//show model with old node
					table.repaint();
				}
				else
				{
					System.err.println("Undo Change Node: node is null");
				}
			}	
			else
			{
				System.err.println("Undo Change Node: table is null: "+tableName);
			}			
		}
		
		public void redo()
		{
			super.redo();
			table = action.grid.findTableByPath(tableName);//old table not used
			if(table!=null)
			{
				GridTableNode cell = null;
				// A node key exists only for changes to nodes that existed before; for added cells
				// only the cell key is known.
				if(nodeKey!=null)
					cell = table.findCellByUniquePath(nodeKey);
				else
				{
					if (changeKind==1)
					{
						cell = table.findCellByUniquePath(cellKey);
						if (wasTextNode) 
						{
							cell.getElement().setText(newValue);
						}
						else 
						{
							cell.getElement().setQName(new QName(newValue, newNamespace));
						}
					}
					else if(changeKind==2)
					{
						// Cuts the cell key off two characters before its '@' to get the owning
						// element's path, so a key such as "/root/item/@id" gives "/root/item".
						// Because nodeKey is kept, a later redo looks the element up directly
						// through the first branch.
						nodeKey = cellKey.substring(0,cellKey.indexOf('@')-1);
						cell = table.findCellByUniquePath(nodeKey);
					}
				}
				
				if(cell!= null) 
				{
					if(changeKind==1)
					{
						if (wasTextNode) 
						{
							cell.getElement().setText(newValue);
						}
						else 
						{
							cell.getElement().setQName( new QName( newValue, newNamespace));
						}
					}
					else if(changeKind==2)
					{
						if(!nodeMissing)
						{
							cell.getAttribute().setText( newValue);
						}
						else
						{							
							// Creates the removed attribute again by name with the new value, then
							// reloads the table's details.
							cell.getElement().addAttribute(attributeName,newValue);	
							table.reloadDetails();
						}					
					}	
					table.revalidate();//show model with new node
					table.repaint();					
				}
				else
				{System.err.println("Redo Change Node: node is null: "+nodeKey);}
			}
			else
			{System.err.println("Redo Change Node: table is null");}			
		}
		
		/**
		 * For a just-added cell nodeKey is null, giving "Undo Change Node (null)"; for an added
		 * attribute the first redo sets it.
		 */
		public String getUndoPresentationName() { 
	        return "Undo Change Node (" + nodeKey + ")";
	    }	
		
	    public String getRedoPresentationName() { 
	        return "Redo Change Node (" + nodeKey + ")";
	    }	
	}



	public static final String ACTION_NAME = "Change Node Value";
}
