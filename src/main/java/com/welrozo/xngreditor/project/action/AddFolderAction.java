package com.welrozo.xngreditor.project.action;

import com.welrozo.xngreditor.filetree.ProjectView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Creates a folder in the project view.
 *
 */
public class AddFolderAction extends AbstractAction {
    private final static boolean debug = false;

    private ProjectView projectView = null;

    /**
     * Constructs the action.
     * 
     * @param projectView the ProjectView.
     */
    public AddFolderAction( ProjectView projectView) {
        super( "Add Folder ...");
        
        this.projectView = projectView;

        putValue( MNEMONIC_KEY, new Integer( 'O'));
		putValue( SHORT_DESCRIPTION, "Add a Folder");
		// Starts disabled and must be enabled elsewhere before it can run.
		setEnabled( false);		
    }
    
    /**
     * Invoked when an action occurs.
     * 
     * @param e the action that occurred.
     */    
    public void actionPerformed( ActionEvent e) {
		// Passes false, as AddDirectoryAction and NewProjectAction also do for their add calls.
		projectView.addFolder( false);	
	}
}
