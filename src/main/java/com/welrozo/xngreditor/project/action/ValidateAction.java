package com.welrozo.xngreditor.project.action;

import com.welrozo.xngreditor.filetree.ProjectView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * Validates a project
 *
 */
public class ValidateAction extends AbstractAction {
    private final static boolean debug = false;
    
    private ProjectView projectView = null;

    /**
     * Constructs the validate action.
     * 
     * @param projectView the main ProjectWindow.
     */
    public ValidateAction( ProjectView projectView) {
        super( "Validate");
        
        this.projectView = projectView;

        putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_V));
		putValue( SHORT_DESCRIPTION, "Validate");
		// Created disabled, so the entry does nothing until it is enabled elsewhere.
		setEnabled( false);		
    }
    
    /**
     * Invoked when an action occurs.
     * 
     * @param e the action that occurred.
     */    
    public void actionPerformed( ActionEvent e) {
    	// All validation work happens in the project view; this action only forwards the request.
    	projectView.validateDocuments();
	}
}
