/*
 * Find action that reads search options from a find dialog, records them in the shared
 * ActionContext and runs the search on the current editor. The action starts disabled and is
 * switched on and off from outside through updateEnabled. On each invocation the dialog is given
 * the document root and the tree's selected node as the search start. Its options are then copied
 * into the context, and unless the dialog was cancelled, non-null search text goes to the current
 * editor's find and into the context history. The current editor is refreshed in every case.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.FindDialog2;
import com.welrozo.xngreditor.config.ActionContext;

/**
 * <code>FindAction</code> is an Action that handles the displaying of the 
 * <code>FindDialog2</code> and passing of the parameters to the underlying
 * <code>EditableNode</code>.  
 *
 */
public class FindAction extends AbstractAction {
	private final static boolean VERBOSE = false;
	
	private FindDialog2 findDialog = null;
	private EditorWindow editor = null;
	private ActionContext findPanel = null;
	
	public FindAction( EditorWindow editor, ActionContext findPanel) {
		super( "Find...");
		putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_F));
		putValue( SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/Find16.gif")));
		putValue( SHORT_DESCRIPTION, "Find");
		
		this.editor = editor;
		this.findPanel = findPanel;
		
		// start with it disabled
		setEnabled( false);
	}

	/**
	 * Creates the dialog on the first call and returns the same instance afterwards.
	 */
	private FindDialog2 getFindDialog() {
		if ( findDialog == null) {
			findDialog = new FindDialog2( editor, findPanel, editor);
		}
		
		return findDialog;
	}

	/**
	 * Enabled only when the object passed in is an EditableNode; null disables it.
	 */
	public void updateEnabled( Object object) {
		setEnabled( object instanceof EditableNode);
	}

	public void actionPerformed( ActionEvent event) {
		FindDialog2 findDialog = getFindDialog();

		// stop any editing that is in progress
		if ( findDialog.isAttributeSearch()) {
			editor.getEditorView().stopEditing();
		}
		
		// set the document root and the node from where the search will begin
		findDialog.setDocumentRoot( editor.getDocument().getRootElement());
		findDialog.setStartNode( editor.getEditorView().getTreeView().getSelectedNode());
		
		
		boolean matchCase = findDialog.isMatchCase();
		boolean wholeWord = findDialog.isWholeWord();
		boolean regex = findDialog.isRegex();
		boolean backwards = findDialog.isBackwards();
		boolean inSelection = findDialog.isInSelection();
		boolean attribute = findDialog.isAttributeSearch();
		
		findPanel.setMatchCase( matchCase);
		findPanel.setBackwards( backwards);
		findPanel.setWholeWord( wholeWord);
		findPanel.setElementSearch( findDialog.isElementSearch());
		findPanel.setAttributeSearch( attribute);
		findPanel.setRegex( regex);
		findPanel.setInSelection( inSelection);
		
		// For element searches these local copies are overridden after the context was updated, so
		// the context keeps the dialog's own settings while find runs with inSelection on and
		// regex and attribute search off.
		if ( findDialog.isElementSearch()) {
			inSelection = true;
			attribute = false;
			regex = false;
		}
		
		if ( !findDialog.isCancelled()) {
			String attributeName = null;
			
			if ( attribute) {
				attributeName = findDialog.getAttributeName();
			}
			
			String text = findDialog.getSearchText();
			
			// find is reached only with non-null text and casts the current editor to
			// EditableNode.
			if ( text != null) {
				( ( EditableNode)editor.getCurrentEditor()).find( attributeName, text, regex, matchCase, backwards, wholeWord, inSelection);
				findPanel.addToHistory( text);
				
				// The search attribute is recorded only for non-element searches; attributeName is
				// null unless attribute search was on.
				if( !findDialog.isElementSearch()) {
					findPanel.setSearchAttribute( attributeName);
				}
			}
		}
			
		editor.getCurrentEditor().refresh();
	}
}
