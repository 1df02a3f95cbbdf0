/*
 * Routes one Delete command to the remove action that matches the type of the item selected in the
 * project view. The document, folder and project checks are tried in turn, and the first match
 * receives the same event unchanged. When nothing is selected, instanceof is false for null, so no
 * action runs; other item types are ignored the same way.
 */
package com.welrozo.xngreditor.project.action;

import com.welrozo.xngreditor.filetree.DocumentItem;
import com.welrozo.xngreditor.filetree.FolderItem;
import com.welrozo.xngreditor.filetree.ProjectRoot;
import com.welrozo.xngreditor.filetree.ProjectView;
import com.welrozo.xngreditor.filetree.TreeItem;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Delegates to the remove action that fits the selected item.
 */
public class DeleteAction extends AbstractAction {
    private final static boolean debug = false;
    
    private ProjectView projectView = null;
    private RemoveFolderAction removeFolderAction = null;
    private RemoveProjectAction removeProjectAction = null;
    private RemoveFileAction removeFileAction = null;
    /**
     * Constructs the delete action.
     * 
     * @param projectView the main ProjectWindow.
     */
    public DeleteAction( ProjectView projectView, RemoveFolderAction removeFolderAction, RemoveProjectAction removeProjectAction, RemoveFileAction removeFileAction) {
        // No mnemonic is set and setEnabled is not called, so this action starts enabled, as
        // AbstractAction is by default.
        super( "Delete");
        
        this.projectView = projectView;
        this.removeFolderAction = removeFolderAction;
        this.removeProjectAction = removeProjectAction;
        this.removeFileAction = removeFileAction;
    }
    
    /**
     * Invoked when an action occurs.
     * 
     * @param e the action that occurred.
     */    
    public void actionPerformed( ActionEvent e) {
    	// The selection is read on every invocation rather than stored, so it reflects the tree at
    	// the time of the command.
    	TreeItem item = projectView.getSelectedItem(); 
    	
	    	if( item instanceof DocumentItem ) {
	    		removeFileAction.actionPerformed( e);
	    	}
	    	else if( item instanceof FolderItem ) {
	    		removeFolderAction.actionPerformed( e);
	    	}
	    	else if( item instanceof ProjectRoot) {
	    		removeProjectAction.actionPerformed( e);
	    	}
	}
}
