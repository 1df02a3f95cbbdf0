package com.welrozo.xngreditor.project.action;

import com.welrozo.xngreditor.filetree.ProjectView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * Checks the well-formedness of files.
 *
 */
public class CheckWellFormednessAction extends AbstractAction {
    private final static boolean debug = false; 

    private ProjectView projectView = null;
	
    /**
     * Constructs a CheckWellFormednessAction.
     * 
     * @param projectView the Project View.
     */
	public CheckWellFormednessAction( ProjectView projectView) {	
		super( "Check Well-Formedness");
				
		this.projectView = projectView;
		
		putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_W)); 
		putValue( SHORT_DESCRIPTION, "Check Well-Formedness");
		// Created disabled, so the entry is unusable until enabled elsewhere.
		setEnabled( false);		
	} 

	/**
	 * Invoked when an action occurs.
     * 
	 * @param e the action.
	 */
	public void actionPerformed( ActionEvent e) {
		// The check is run by the project view, which decides which files it covers.
		projectView.checkWellFormedness();
	}
}
