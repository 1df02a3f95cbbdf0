package com.welrozo.xngreditor.project.action;

import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.filetree.ProjectView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Refresh a virtual folder in the project view.
 *
 */
public class RefreshVirtualFolderAction extends AbstractAction {
    private final static boolean debug = false;

    private ProjectView projectView = null;
    private EditorWindow parent;

    /**
     * Constructs the action.
     * 
     * @param parent the main EditorWindow.
     * @param projectView the ProjectWindow.
     */
    public RefreshVirtualFolderAction( EditorWindow parent, ProjectView projectView) {
        super( "Refresh Virtual Folder ...");
        
        this.projectView = projectView;
		this.parent = parent;

		putValue( SHORT_DESCRIPTION, "Refresh a Virtual Folder");
		// Starts disabled, so the action cannot fire until it is enabled elsewhere.
		setEnabled( false);	
    }
    
    /**
     * Invoked when an action occurs.
     * 
     * @param e the action that occurred.
     */    
    public void actionPerformed( ActionEvent e) {
		// The project view decides which virtual folder is refreshed; this action only forwards
		// the request.
		projectView.refreshVirtualFolder();
	}
}
