package com.welrozo.xngreditor.project.action;

import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.filetree.ProjectView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removes the selected folder from the project view, after a confirmation.
 */
public class RemoveFolderAction extends AbstractAction {
    private ProjectView projectView = null;

    public RemoveFolderAction( ProjectView projectView) {
        super( "Remove Folder");
        
        this.projectView = projectView;

		putValue( SHORT_DESCRIPTION, "Remove a Folder");
		setEnabled( false);		
    }
    
    public void actionPerformed( ActionEvent e) {
		if ( Dialogs.confirmYesNo( "Are you sure you want to remove this folder \"" + projectView.getSelectedItem().getLabel() + "\"?") == 0) {
			projectView.removeFolder();		   		
		}
	}
}
