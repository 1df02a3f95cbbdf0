/*
 * Asks the user for a new local name for the selected attribute cell, checks it, and passes the
 * rename to a RenameAttributeTask on a new thread. The task reads newName, grid and editor from
 * this action, so newName must be settled before the thread starts. The name dialog is built on
 * first use and reused afterwards. The grid is locked before the dialog opens.
 */
package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.GridTableNode;
import com.welrozo.xml.grid.dialog.AddNodeDialog;
import com.welrozo.xml.grid.editor.NodeMatcher;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.QName;

/**
 * Renames an attribute at the selected cell
 *
 */
public class RenameAttributeAction extends AbstractAction {
	GridPanel grid = null;
	EditorWindow editor = null;
	public static final ImageIcon icon = null;  
	public static final String NAME = "Rename Attribute"; 
	public static final Integer MNEMONIC_KEY = new Integer(KeyEvent.VK_E);

	private AddNodeDialog nameDialog = null;

	/** holds the new name of the node */
	QName newName = null;
	
	/**
	 * Create the action
	 */	
	public RenameAttributeAction(EditorWindow editor, GridPanel grid) {
		super(NAME);
		
		this.editor = editor;
		this.grid = grid;

		putValue(Action.MNEMONIC_KEY, MNEMONIC_KEY);
		putValue(Action.SMALL_ICON, icon);
		putValue(Action.SHORT_DESCRIPTION, NAME); 
	}

   	public void setEnabled(boolean enabled) {
    	super.setEnabled(enabled);
    	editor.getRenameMenuItem().setEnabled(enabled);
   	}

	public void actionPerformed(ActionEvent e) {
		renameAttribute();
	}
	
	public void renameAttribute() {	
		
		grid.setLocked(true);
		
		// dialog to ask the user for the new name
		if (nameDialog == null) {
			nameDialog = new AddNodeDialog(grid, editor, 3);
		}
		
		// get selected node - must be an attribute
		GridTableNode selected = grid.getSelectedCell();
		
		// get matcher for the old name
		NodeMatcher matcher = grid.getGridListener();

		if (selected != null) {
			if (selected.getNodeType() == Node.ATTRIBUTE_NODE) {
				// Cleared so that the name from an earlier rename is not kept while this one is
				// being prompted.
				newName = null;
				
				boolean gettingName = true;
				
				// specified parent
				XmlElement parentElement = selected.getElement();
				
				// Re-prompts until the name is usable or the dialog is cancelled. A name with a
				// colon is refused first, since the namespace always comes from the matcher's
				// name; after that, isNameAvailable is consulted. Entering x:id, then a name
				// already on the element, then an unused one takes three rounds.
				while (gettingName) {
					nameDialog.showWithName(matcher.getName());
					String name = nameDialog.getNodeName();
	
					if (name.indexOf(':') != -1) {
						Dialogs.showError(editor, "Cannot insert namespace, please re-enter", "Grid Add Attribute Error");
						gettingName = true;
						
						continue;
					} else {
						// now check if the name is allowed
						newName = new QName(name, matcher.getName().getNamespace());
						
						if (!nameDialog.isCancelled()) {
							if (isNameAvailable(parentElement, newName)) {
								gettingName = false;
							} else {
								Dialogs.showError(editor, "The attribute name "+newName.getQualifiedName()+" is not allowed\n"+
										"Please re-enter", "Grid Add Attribute Error");
								gettingName = true;
							}
						} else {
							gettingName = false;
						}
					}
				}
				// A cancelled dialog ends here with no task started and the busy state untouched.
				if (!nameDialog.isCancelled()) {
					editor.setWorking(true);
					editor.setStatus("Editing Attribute Name ...");
	
					RenameAttributeTask task = new RenameAttributeTask(this, selected, parentElement);
					new Thread(task).start();
				}
			} else {
				Dialogs.showError(editor, "Not an attribute\n"+selected, "Grid Error");
			} 	
		}
	}

	
	/**
	 * Returns false for a null parent. For a root element, the name must be absent on the root and
	 * on every Element among its getAllNodes; otherwise only the element's own attributes are
	 * checked. So under a root whose child carries id, the name id is refused even if the root
	 * itself has no id.
	 */
	public boolean isNameAvailable(XmlElement parentElement, QName newName) {
		
		boolean available = false;
		
		if (parentElement != null) {
			Vector<Node> allNodes = parentElement.getAllNodes();
	
			if (parentElement.isRoot()) {
				available = parentElement.attribute(newName) == null;
	
				// loop through all nodes and check if the attribute name is already used
				for (int loop = 0; loop < allNodes.size(); loop++) {
					Node nextNode = ((Node)allNodes.get(loop));
					
					if (nextNode instanceof Element) {
						if (((XmlElement)nextNode).attribute(newName) != null) {
							// attribute name already exists
							available = false;
							break;
						}
					}
				}
			} else {
				if (parentElement.attribute(newName) == null) {
					// attribute name does not exist in single element
					available = true;
				}
			}
		} else {
			System.out.println("parentElement is null");
		}

		return available;	
	}
}
