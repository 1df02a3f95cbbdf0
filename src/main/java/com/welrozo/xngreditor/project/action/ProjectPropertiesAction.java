package com.welrozo.xngreditor.project.action;

import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.filetree.ProjectView;
import com.welrozo.xngreditor.filetree.TreeItem;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for the project properties.
 *
 */
public class ProjectPropertiesAction extends AbstractAction {
    private final static boolean debug = false;
    
    private ProjectView projectView = null;
    private EditorWindow parent = null;

    /**
     * Constructs a ProjectPropertiesAction.
     * 
     * @param parent the main EditorWindow.
     * @param projectView the ProjectView.
     */
    public ProjectPropertiesAction( EditorWindow parent, ProjectView projectView) {
        // The label and description set here are what any menu or button built from this action
        // shows.
        super( "Project Properties");
        
        this.parent = parent;
        this.projectView = projectView;
        
        putValue( MNEMONIC_KEY, new Integer( 'J'));
		putValue( SHORT_DESCRIPTION, "Project Properties");
		// Created disabled like the other project actions; enabling happens elsewhere.
		setEnabled( false);		
    }
    
    /**
     * Invoked when an action occurs; shows the name of the selected project and the number of its documents.
     * 
     * @param e the action that occurred.
     */    
    public void actionPerformed( ActionEvent e) {
    	TreeItem item = projectView.getSelectedItem();
    	Dialogs.showInformation( parent, "Name: " + item.getLabel() + "\nDocuments: " + projectView.getDocuments( item).size(), "Project Properties");
	}
}
