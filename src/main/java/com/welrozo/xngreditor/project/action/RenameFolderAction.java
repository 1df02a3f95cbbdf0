package com.welrozo.xngreditor.project.action;

import com.welrozo.xngreditor.filetree.ProjectView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Renames a folder in the project view.
 *
 */
public class RenameFolderAction extends AbstractAction {
    private final static boolean debug = false;
    
    private ProjectView projectView = null;

    /**
     * Constructs the RenameFolderAction.
     * 
     * @param projectView the Project View, the instance which holds the folder to rename.
     */
    public RenameFolderAction( ProjectView projectView) {
        super( "Rename Folder");
        
        this.projectView = projectView;

        putValue( MNEMONIC_KEY, new Integer( 'E'));
		putValue( SHORT_DESCRIPTION, "Rename a Folder");
		// Created disabled, so it cannot run until enabled elsewhere.
		setEnabled( false);		
    }
    
    /**
     * Invoked when an action occurs.
     * 
     * @param e the action that occurred.
     */    
    public void actionPerformed( ActionEvent e) {
			// The project view picks the folder to rename; this action passes nothing about the
			// selection.
			projectView.renameFolder();		   		
	}
}
