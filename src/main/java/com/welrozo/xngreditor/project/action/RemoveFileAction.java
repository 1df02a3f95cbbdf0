package com.welrozo.xngreditor.project.action;

import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.filetree.ProjectView;
import com.welrozo.xngreditor.filetree.TreeItem;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removes a file from a project
 *
 */
public class RemoveFileAction extends AbstractAction {
    private final static boolean debug = false;
    
    private ProjectView projectView = null;

    /**
     * Constructs the action.
     * 
     * @param projectView the main ProjectWindow.
     */
    public RemoveFileAction( ProjectView projectView) {
        super( "Remove File");
        
        this.projectView = projectView;

        putValue( MNEMONIC_KEY, new Integer( 'V'));
		putValue( SHORT_DESCRIPTION, "Remove a File from the Project");
		// Starts disabled and stays unusable until it is enabled elsewhere.
		setEnabled( false);		
    }
    
    /**
     * Invoked when an action occurs.
     * 
     * @param e the action that occurred.
     */    
    public void actionPerformed( ActionEvent e) {
    	// Precondition: an item is selected, because its label is read for the prompt.
    	TreeItem item = projectView.getSelectedItem(); 
    	
		// Only a result of 0 from the confirmation removes the file; any other answer leaves the
		// project unchanged.
		if (Dialogs.confirmYesNo("Are you sure you want to remove this file \"" +item.getLabel() +"\"?") == 0) {
			projectView.removeFile();		   		
		}
	}
}
