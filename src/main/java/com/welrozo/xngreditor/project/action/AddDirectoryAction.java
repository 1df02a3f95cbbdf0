package com.welrozo.xngreditor.project.action;

import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.FileChoosers;
import com.welrozo.xngreditor.filetree.ProjectView;
import com.l2fprod.common.swing.JDirectoryChooser;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Adds a new directory to the project and its content.
 *
 */
public class AddDirectoryAction extends AbstractAction {
    private final static boolean debug = false;
    
    private ProjectView projectView = null;
    private EditorWindow parent = null;

    /**
     * Constructs the add directory action.
     * 
     * @param parent the mais editor window.
     * @param projectView the project view.
     */
    public AddDirectoryAction( EditorWindow parent, ProjectView projectView) {
        super( "Add Directory Contents ...");
        
        this.parent = parent;
        this.projectView = projectView;

        putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_C));
		putValue( SHORT_DESCRIPTION, "Add a Directory");
		// Starts disabled until enabled elsewhere.
		setEnabled( false);		
    }

    /**
     * Invoked when an action occurs.
     * 
     * @param e the action that occurred.
     */    
    public void actionPerformed( ActionEvent e) {
    	JDirectoryChooser chooser = FileChoosers.createDirectoryChooser();

		// Only an approved choice adds anything; cancelling or closing the chooser leaves the
		// project unchanged.
		if ( chooser.showOpenDialog( parent) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
		
			// The chosen directory goes to the project view with false, matching the flag the
			// other add actions pass.
			projectView.addDirectory( file, false);
		}
	}
}
