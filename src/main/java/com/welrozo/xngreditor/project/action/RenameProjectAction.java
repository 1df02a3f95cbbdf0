package com.welrozo.xngreditor.project.action;

import com.welrozo.xngreditor.filetree.ProjectView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The RenameProjectAction allows the renaming of a project.
 *
 */
public class RenameProjectAction extends AbstractAction {
    private final static boolean debug = false;
    
    private ProjectView projectView = null;

    /**
     * Constructs the RenameProjectAction.
     * 
     * @param projectView the projectView.
     */
    public RenameProjectAction( ProjectView projectView) {
        super( "Rename Project");
        
        this.projectView = projectView;

        putValue( MNEMONIC_KEY, new Integer( 'E'));
		putValue( SHORT_DESCRIPTION, "Rename a Project");
		// Created disabled, so it has no effect until enabled elsewhere.
		setEnabled( false);		
    }
    
    /**
     * Invoked when an action occurs.
     * 
     * @param e the action that occurred.
     */    
    public void actionPerformed( ActionEvent e) {
    	// Renaming is done entirely by the project view, which works on its own state.
    	projectView.renameProject();
	}
}
