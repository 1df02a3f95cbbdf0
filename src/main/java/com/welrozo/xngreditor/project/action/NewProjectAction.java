package com.welrozo.xngreditor.project.action;

import com.welrozo.xngreditor.filetree.ProjectView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * Creates a new project, adds to the project view.
 *
 */
public class NewProjectAction extends AbstractAction {
    private final static boolean debug = false;

    private ProjectView projectView = null;

    /**
     * Constructs the NewProjectAction.
     * 
     * @param projectView the ProjectView, where the new project will be added.
     */
    public NewProjectAction( ProjectView projectView) {
        super( "New Project");
        
        this.projectView = projectView;

        putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_N));
		// Left enabled from construction, unlike most actions here, so it can be used while the
		// project view is empty.
		putValue( SHORT_DESCRIPTION, "Add a Project");
    }

    /**
     * Invoked when an action occurs.
     * 
     * @param e the action that occurred.
     */    
    public void actionPerformed( ActionEvent e) {
		// Passes false, the same flag the folder and directory add actions pass.
		projectView.addProject( false);	
	}
}
