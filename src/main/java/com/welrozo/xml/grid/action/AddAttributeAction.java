/*
 * Adds an attribute to the element of the grid's selected cell, either with a name and value taken
 * from a dialog or with a given name and an empty value. Both entry points lock the grid, snapshot
 * every node under the selected table's root element for undo, check that the document is
 * well-formed and that the name is not already used, then hand the work to a task on a new thread.
 * The chosen name is left in newName, and the task reads it back from this action.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlElement;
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
import javax.swing.Action;
import javax.swing.ImageIcon;

import org.bounce.image.ImageLoader;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;

/**
 * The action for adding an attribute to a node.
 * 
 * 
 */
public class AddAttributeAction extends AbstractAction {
	GridPanel grid = null;

	EditorWindow editor = null;

	/**
	 * Created on first use in addAttribute and reused afterwards; the worker task reads the
	 * entered value from it after the dialog has closed.
	 */
	AddNodeDialog nameEditor = null;

	public static final Integer MNEMONIC_KEY = new Integer(KeyEvent.VK_A);

	public static final ImageIcon ICON = ImageLoader.get().getImage(
			"/com/welrozo/xml/grid/icons/GridAddAttributeIcon.gif");

	public static final String ACTION_NAME = "Add Attribute";


	/**
	 * Name of the attribute to add, shared with the worker task, which reads it from this field
	 * when it runs rather than receiving a copy.
	 */
	QName newName;

	public AddAttributeAction(EditorWindow editor, GridPanel grid) {
		super(ACTION_NAME);

		this.editor = editor;
		this.grid = grid;

		putValue(Action.MNEMONIC_KEY, MNEMONIC_KEY);
		putValue(Action.SMALL_ICON, ICON);
		putValue(Action.SHORT_DESCRIPTION, "Add Attribute");

	}

	/**
	 * Keeps the editor's Add Attribute menu item enabled in step with this action.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		editor.getAddAttributeItem().setEnabled(enabled);
	}

	public void actionPerformed(ActionEvent event) {
		addAttribute();
	}

	public void addAttribute() {
		try {
			grid.setLocked(true);
			
			if (nameEditor == null) {
				nameEditor = new AddNodeDialog( grid, editor, 1);
			}

			GridTableNode selected = grid.getSelectedCell();
			GridTable table = selected.getTable();
			int[] location = table.findCell(selected);
			// Model row of the selected cell; a missing row ends the call before any dialog is
			// shown.
			Vector rowData = (Vector) table.getNodeModel().getDataVector().get(
					location[0]);
						
			Vector childNodes = table.getRootNode().getElement().getAllNodes(); 			
			// Each entry is replaced by a clone, so this before-image for the undo edit is a copy
			// of the nodes rather than the live nodes that the task will change.
			for(int i=0;i<childNodes.size();i++)//snapshot of the nodes before the change
			{childNodes.set(i,((Node)childNodes.get(i)).clone());}		 
			Vector childNodesBefore = childNodes;
									
			newName = null;			
			if (rowData == null) 
				return;
			

			if ( grid.getDocument().isWellFormed()) {
				GridTableNode valueAt = (GridTableNode) table.getNodeModel()
						.getValueAt(location[0], location[1]);
				boolean done = false;

				// Shows the dialog again until a free name is entered or the dialog is cancelled;
				// a name already used on the element shows an error and asks again.
				while (!done) {
					newName = findFreeName(selected.getElement());
					nameEditor.show();

					String enteredName = nameEditor.getNodeName();
					
					// A prefixed name is split at its first colon, so "ns:code" gives prefix "ns"
					// and local part "code"; if the element has no namespace bound to "ns", the
					// prefix is dropped and the name is just "code".
					if(enteredName.indexOf(':')!=-1)//name with namespace
					{
						String prefix = enteredName.substring(0,enteredName.indexOf(':'));
						String localPart = enteredName.substring(enteredName.indexOf(':')+1,enteredName.length());
						
						Namespace namespace = selected.getElement().getNamespaceForPrefix(prefix);
						if(namespace!=null)
						{
							newName = new QName(localPart,namespace);
						}
						else//name with prefix not found
						{
							newName = new QName(localPart);
						}						
					}
					else//name without namespace
						newName = new QName(enteredName);

					if (!nameEditor.isCancelled()) {
						if (!isNameFree(selected.getElement(), newName)) {
							Dialogs
									.showError(
											editor,
											"The attribute name "
													+ newName
															.getQualifiedName()
													+ " is not " +
													"allowed\nPlease re-enter",
											"Grid Add Attribute Error");
						} else {
							done = true;
						}
					} else {
						done = true;
					}
				}

				if (!nameEditor.isCancelled()) {

					editor.setBusy(true);
					editor.setStatus("Adding Attribute To Selected ...");
					
					// The task gets the model's cell at the selected location and the
					// before-snapshot, and posts the undo edit itself once the attribute is added.
					AddAttributeTask task = new AddAttributeTask(this, valueAt, table, selected, childNodesBefore);					
					new Thread( task).start();
				}				
			}
			else {
				Dialogs.showError(editor,
						"The xml document is not well-formed",
						"Grid Add Attribute Error");
			}
		} 
		catch (Exception ex) 
		{
			Dialogs.showError(editor, "Cannot add attribute", "Grid Error");
			ex.printStackTrace();			
		} 
	}


	/**
	 * Adds an attribute named exactly as given, with an empty value and no dialog. The name
	 * becomes a plain QName with no prefix lookup, and a name already on the element shows an
	 * error and stops.
	 */
	public void addNamedAttribute(String name) {
		try {
			grid.setLocked(true);

			GridTableNode selected = grid.getSelectedCell();
			GridTable table = selected.getTable();
			int[] location = table.findCell(selected);
			Vector rowData = (Vector) table.getNodeModel().getDataVector().get(
					location[0]);
			
			Vector childNodes = table.getRootNode().getElement().getAllNodes(); 			
			for(int i=0;i<childNodes.size();i++)//snapshot of the nodes before the change
			{childNodes.set(i,((Node)childNodes.get(i)).clone());}		 
			Vector childNodesBefore = childNodes;
						
			newName = new QName(name);
			
			if (rowData == null) 
				return;
			

			if ( grid.getDocument().isWellFormed()) 
			{
				GridTableNode valueAt = (GridTableNode) table.getNodeModel()
						.getValueAt(location[0], location[1]);

				if (!isNameFree(selected.getElement(), newName)) {
							Dialogs
									.showError(
											editor,
											"The attribute name "
													+ newName
															.getQualifiedName()
													+ " is not " +
													"allowed\nPlease re-enter",
											"Grid Add Attribute Error");
							return;
				}				
				editor.setBusy(true);
				editor.setStatus("Adding Attribute To Selected ...");
				
				AddEmptyAttributeTask task = new AddEmptyAttributeTask(this, valueAt, table, selected, childNodesBefore);					
				new Thread( task).start();							
			}
			else {
				Dialogs.showError(editor,
						"The xml document is not well-formed",
						"Grid Add Attribute Error");
			}
		} 
		catch (Exception ex) 
		{
			Dialogs.showError(editor, "Cannot add attribute", "Grid Error");
			ex.printStackTrace();			
		} 
	}
	
	/**
	 * Tries newAtt_1, newAtt_2 and so on, with no namespace, and returns the first one the element
	 * lacks; if newAtt_1 and newAtt_2 exist, the result is newAtt_3.
	 */
	public QName findFreeName(XmlElement element) 
	{
		boolean exists = true;
		QName name = null;
		int nameIndex = 1;

		while (exists) 
		{
			name = new QName("newAtt_" + nameIndex,null);

			if (element.attribute(name) == null) 
			{
				exists = false;
			} 
			else 
			{
				nameIndex++;
			}
		}
		return(name);
	}
	
	/**
	 * A name is free when the element has no attribute with that QName.
	 */
	public boolean isNameFree( XmlElement element, QName name) 
	{
		if ( element.attribute( name) == null) 
		{
			return( true);
	    } 
		else 
		{
			return( false);
	    }
	}	
}
