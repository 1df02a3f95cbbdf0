package com.welrozo.xml.grid.action;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.grid.GridPanel;
import com.welrozo.xml.grid.dialog.AddNodeDialog;
import com.welrozo.xml.grid.editor.NodeMatcher;
import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.QName;

/**
 * Renames every attribute that matches the selected column header, keeping its namespace, and
 * records the change as one undoable edit.
 */
public class RenameAttributeColumnAction extends AbstractAction{

	GridPanel table = null;
	EditorWindow editor = null;
	public static final ImageIcon icon = null;
	public static final String RENAME_TITLE = "Rename Attribute Column";
	public static final Integer RENAME_MNEMONIC = new Integer( 'E');
	AddNodeDialog nameDialog = null;
	QName newName = null;
	
	public RenameAttributeColumnAction(EditorWindow editor, GridPanel table){
		super(RENAME_TITLE);
		
		this.editor = editor;
		this.table = table;
		
		putValue(MNEMONIC_KEY, RENAME_MNEMONIC);
        putValue(SMALL_ICON, icon);
        putValue(SHORT_DESCRIPTION, RENAME_TITLE);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled( enabled);
		editor.getRenameMenuItem().setEnabled( enabled);
	}
	
	public void actionPerformed(ActionEvent e) {
		rename();
	}	
	
	/**
	 * Locks the grid and asks for a name until it is valid or the dialog is cancelled. The rename
	 * itself then runs on a worker thread.
	 */
	public void rename(){
		table.setLocked(true);
		
		// Built on first use and reused for later renames.
		if (nameDialog == null) {
			// dialog mode used for renaming an attribute
			nameDialog = new AddNodeDialog( table, editor, 3);	
		}		
		NodeMatcher header = table.getGridListener();

		if( header != null){
			// Only named headers stand for an attribute column.
			if (!header.isNamed()) {
				Dialogs.showError(editor,"Not an attribute\n" + header, "Grid Error");
				return;
			}
			// Cleared so that a name from an earlier rename cannot carry over.
			newName = null;
			
			boolean ok = false;
			XmlElement parentElement = header.getNode().getRootNode().getElement();
			while( !ok){
				nameDialog.showWithName( header.getName());
				String nodeName = nameDialog.getNodeName();					
				// A colon would add a prefix. The new name always takes the header's namespace, so
				// "x:id" is refused and asked for again.
				if (nodeName.indexOf(':') != -1) { 
					Dialogs.showError(editor, "Cannot insert namespace, please re-enter", "Grid Add Attribute Error");
					ok = false;
				} else {
					newName = new QName(nodeName, header.getName().getNamespace());

					if ( nameDialog.isCancelled()) {
						ok = true;										
					}else if( isAvailable( parentElement, newName)){										
						ok = true;											
					}else {
						Dialogs.showError(editor, "The attribute name " + newName.getQualifiedName() + " is not allowed\n"
													+ "Please re-enter", "Grid Add Attribute Error");
						ok = false;
					}
				}
			}

			// Cancelling leaves the document unchanged.
			if( !nameDialog.isCancelled()){
				editor.setBusy( true);
				editor.setStatus( "Editing Attribute Name ...");
				
				RenameAttributeColumnAction$1 r = new RenameAttributeColumnAction$1(this, header, parentElement);
			    new Thread(r).start();
			}
		}
	}
	
	/**
	 * On the root element, a name is free only if neither the root nor a child element has it. On any other
	 * element, only that element is checked. A null parent is never free.
	 */
	public boolean isAvailable( XmlElement parentElement, QName name) {
		if( parentElement != null){
			Vector allNodes = parentElement.getAllNodes();
			
			if( parentElement.isRoot()){
				if( parentElement.attribute(name) != null){
					return false;
				}
				for( int i = 0; i < allNodes.size(); i++){
					Node node = (Node)allNodes.get(i);
					if( node instanceof Element){
						if( ((XmlElement)node).attribute(name) != null){
							return false;
						}
					}
				}
				return true;
			}else{
				if( parentElement.attribute(name) == null){
					return true;
				}
			}
		}else{
			System.out.println( "parentElement is null");
			return false;
		}
		return false;
	}
}
