package com.welrozo.xngreditor.project.action;

import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.FindDialog;
import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.xngreditor.filetree.ProjectView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Finds in files in the entire project.
 *
 */
public class FindInProjectsAction extends AbstractAction {
    private final static boolean debug = false;
    
    private ActionContext settings = null;
    private EditorWindow parent = null;
    private FindDialog findDialog = null;
    private ProjectView projectView = null;
    
    

    /**
     * Construts the FindInProjectsAction
     * 
     * @param parent the main EditorWindow.
     * @param settings the settings for the search.
     * @param projectView the ProjectView, the instance where the search will be.
     */
    public FindInProjectsAction( EditorWindow parent, ActionContext settings, ProjectView projectView) {
        super( "Find in Projects ...");
        
        this.parent = parent;
        this.projectView = projectView;
        this.settings = settings;
        
		putValue( SHORT_DESCRIPTION, "Find in Projects ...");
		setEnabled( false);		
    }
    
    /**
     * Invoked when an action occurs.
     * 
     * @param e the action that occurred.
     */
    public void actionPerformed( ActionEvent e) {
		// The dialog is built on first use only, and later invocations reopen the same instance.
		if ( findDialog == null) {
			findDialog = new FindDialog( parent, settings);
		}
		
		// Set on every invocation because the reused dialog may outlive one call.
		findDialog.setProjectView( projectView);
        findDialog.setVisible( true);

        // Results are read straight after showing, so a cancelled dialog skips everything below.
        if ( !findDialog.isCancelled()) {
        	String text = findDialog.getFindText();
        	boolean caseSensitive = findDialog.isCaseSensitive();
        	boolean wholeWord = findDialog.isWholeWord();
        	boolean isRegex = findDialog.isRegex();
        	String replaceText = findDialog.getReplaceText();
        	
        	// With a null find text, neither the settings nor the replace text are stored, and no
        	// search runs.
        	if( text != null) {
                // Stored in the shared settings so later searches start from these choices.
                settings.setFindText(text);
                settings.setCaseSensitive( caseSensitive);
                settings.setWholeWord( wholeWord);
                settings.setRegex( isRegex);
                
                projectView.setReplaceText(replaceText);
                projectView.findInProjects( text, wholeWord, caseSensitive, isRegex);
			}
        }
	}
}
