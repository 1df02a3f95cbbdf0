/*
 * Runs on its own thread to add the attribute named by the action, with the value typed into the
 * dialog, to the element of the captured cell. It then snapshots all nodes under the table's root
 * element again, posts an undo edit pairing the before and after snapshots, records which rows are
 * expanded and schedules ExpandAfterAddTask on the event thread to rebuild the view and select the
 * new attribute.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridCellEdit;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.editor.GridTable;
import com.welrozo.xngreditor.Dialogs;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.dom4j.Node;
import org.dom4j.QName;

class AddAttributeTask implements Runnable {

	private final GridTableNode cell;

	private final GridTable table;

	final GridTableNode selected;

	private final Vector childNodesBefore;

	final AddAttributeAction action;

	

	AddAttributeTask(AddAttributeAction action, GridTableNode cell, GridTable table, GridTableNode selected, Vector childNodesBefore) {
		this.action = action;
		this.cell = cell;
		this.table = table;
		this.selected = selected;
		this.childNodesBefore = childNodesBefore;
		
	}

	
	public void run() {
		try {
			QName name = action.newName;
			String value = action.nameEditor.getNodeValue();
			XmlElement element = cell.getElement();

			element.addAttribute( name, value);
											
			Vector childNodes = table.getRootNode().getElement().getAllNodes(); 			
			for(int i=0;i<childNodes.size();i++)//snapshot of the nodes after the change
			{childNodes.set(i,((Node)childNodes.get(i)).clone());}		 
					
			GridCellEdit edit = new GridCellEdit(action.grid, selected, childNodesBefore, childNodes,"Add Attribute");
			action.grid.getUndoSupport().postEdit(edit);			
			
			// Read now, before the view is rebuilt, so that the same rows can be expanded again
			// afterwards.
			final Vector expandedRows = action.grid.getExpandedRows(table);//store cells that are originally expanded
			
			SwingUtilities.invokeLater(new ExpandAfterAddTask(this, expandedRows, element, name));
		} 
		catch (Exception e) 
		{
			Dialogs.showError(action.editor, "Cannot add attribute", "Grid Error");
			e.printStackTrace();
		} 
		finally 
		{
			// Runs whether or not adding failed, so the editor is always taken out of its busy
			// state.
			action.editor.setStatus("Done");
			action.editor.setBusy(false);
		}
	}

}
