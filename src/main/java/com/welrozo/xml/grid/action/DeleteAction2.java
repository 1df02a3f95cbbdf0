/*
 * Deletes whatever the selected grid cell holds by handing off to the grid's own actions.
 * Text-only cells have their text stripped to an empty string, attribute cells go to the
 * delete-attribute action and element cells go to the delete-element action.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.dom4j.Node;

/**
 * Deletes a Node, either text, attribute or element.
 */

public class DeleteAction2 extends AbstractAction
{
	private GridPanel grid = null;
	private EditorWindow view = null;

	boolean busy = false;

	public final static String deleteLabel = "Delete";

	public DeleteAction2( EditorWindow view, GridPanel grid)
	{
		super(deleteLabel);
		this.view = view;
		this.grid = grid;
	}

	/**
	 * Keeps the window's delete button enabled or disabled in step with this action.
	 */
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		view.getDeleteButton().setEnabled(enable);
	}
	
	public void actionPerformed( ActionEvent e)
	{
		delete();
	}

	public void delete(){
		try{
			GridTableNode selected = grid.getSelectedCell();

			if (selected != null) {

				final GridTable table = selected.getTable();				

				if (selected != null && table != null) {

					grid.setLocked(true);
					// Text-only is tested first, so such a cell never reaches the node-type
					// branches, whatever its type.
					if (selected.isTextOnly()) {

						grid.getStripTextAction().stripText("");
					}						
					else if(selected.getNodeType() == Node.ATTRIBUTE_NODE){

						grid.getDeleteAttributeAction().delete();
					}else if(selected.getNodeType() == Node.ELEMENT_NODE){

						grid.getDeleteElementAction().delete();
					}
				}
			}
		}catch(Exception e){
			// Any failure is only printed, not shown to the user.
			e.printStackTrace();
		}
	}
}
