/*
 * Strips the text of the selected grid cell on the Swing event thread and records the change for
 * undo. A text-only element loses its text child nodes, and an attribute takes newValue, which is
 * empty when triggered from the menu. Any other node is removed through the grid's delete action.
 * Before and after clones of the table's root element form a GridCellEdit. The table is then found
 * again by XPath and the old cell position is reselected.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridCellEdit;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.dom4j.Node;

/**
 * The GridPanel's 'Strip Text of Current Element' Action.
 */
public class StripTextAction extends AbstractAction {
	private GridPanel grid = null;
	
	public static final String actionName = "Strip Text";

	boolean modified = false;

	public StripTextAction( EditorWindow editor, GridPanel grid) {
		super( actionName);
		
		this.grid = grid;
	}

    public void actionPerformed( ActionEvent e) {
		stripText( "");
    } // actionPerformed

	public void stripText( final String newValue) {
		try {
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						grid.setLocked( true);
		
						GridTableNode selected = grid.getSelectedCell();
						final GridTable table = selected != null ? selected.getTable() : null;

							if ( selected != null && table != null) {
				
								// Position saved before any change so it can be reselected
								// afterwards.
								int[] cell = table.findCell( selected);
								
								Vector oldNodes = table.getRootNode().getElement().getAllNodes();
									// clone all the nodes
									for ( int i = 0; i < oldNodes.size(); i++) {
										oldNodes.set( i, ((Node)oldNodes.get( i)).clone());
									}
									
									if ( !table.hasFocus()) {
										table.requestFocusInWindow();
									}
									
									// Only nodes of type TEXT_NODE are removed; child nodes of
									// other types stay in place.
									if ( selected.isTextOnly()) {
										XmlElement element = selected.getElement();
		
										Vector childNodes = element.getAllNodes();
										for ( int i = 0; i < childNodes.size(); i++) {
											Node node = (Node)childNodes.get( i);
											
											if ( node.getNodeType() == Node.TEXT_NODE) {
												element.remove( node);
											}
										}
										table.reloadDetails();
									} else if ( selected.getNodeType() == Node.ATTRIBUTE_NODE) {
										selected.setValue( newValue);
										table.reloadDetails();
									} else {
										// it is an element node so we want to remove it ...
										grid.getDeleteElementAction().delete();
									}


									Vector newNodes = table.getRootNode().getElement().getAllNodes();
									// clone all the nodes
									for ( int i = 0; i < newNodes.size(); i++) {
										newNodes.set( i, ((Node)newNodes.get( i)).clone());
									}

									GridCellEdit edit = new GridCellEdit( grid, selected, oldNodes, newNodes, "Strip Text");
									grid.getUndoSupport().postEdit(edit);
									
									
									Vector expandedRows = grid.getExpandedRows( table);
									
									// The table is looked up again by its XPath because reloading
									// or deleting may have replaced the component held in table.
									final GridTable finalTable = grid.findTableByPath( table.getXPath());

									if ( selected.getTable().getParentTable() != null) {
										grid.expandRows( expandedRows);
										
										// The saved coordinates pass through clampIndices against
										// the current table; a null result skips reselection.
										final int[] origCell = finalTable.clampIndices( cell);
										
										if ( origCell != null) {
											SwingUtilities.invokeLater(
												new Runnable() {
													public void run() {
														grid.selectCell( finalTable, origCell[ 0], origCell[ 1]);
														
														finalTable.revalidate();
														finalTable.repaint();
													}
												}
											);
										}
									} else {
										// For a table with no parent, the whole grid is rebuilt
										// and no cell is reselected.
										grid.rebuildTable( true);
										grid.revalidate();
										grid.repaint();
									}
								}
							}
					}
			);
		} catch ( Exception e) {
			e.printStackTrace();
		}

	} 
}
