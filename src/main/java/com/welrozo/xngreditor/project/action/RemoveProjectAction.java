package com.welrozo.xngreditor.project.action;

import com.welrozo.xngreditor.Dialogs;
import com.welrozo.xngreditor.filetree.ProjectView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removes the selected project from the project view, after a confirmation.
 */
public class RemoveProjectAction extends AbstractAction {
    private ProjectView projectView = null;

    public RemoveProjectAction( ProjectView projectView) {
        super( "Remove Project");
        
        this.projectView = projectView;

		putValue( SHORT_DESCRIPTION, "Remove a Project");
		setEnabled( false);		
    }
    
    public void actionPerformed( ActionEvent e) {
		if ( Dialogs.confirmYesNo( "Are you sure you want to remove this project \"" + projectView.getSelectedItem().getLabel() + "\"?") == 0) {
			projectView.removeProject();		   		
		}
	}
}
