/*
 * Find action that reuses a lazily created find dialog, copies its search options into the
 * ActionContext, and searches either the editor panel or the output pane. A BreakpointView
 * selection targets the editor, while any other view or no selection targets the output pane.
 * Search in the dialog is enabled only when an editor panel or an output pane exists. After a
 * search runs, the searched text is stored as the ActionContext's last search.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import com.welrozo.debugger.stack.BreakpointView;
import com.welrozo.debugger.stack.DebugContext;
import com.welrozo.xslt.debugger.ui.DebuggerFrame;
import com.welrozo.debugger.stack.EditorPanel;
import com.welrozo.debugger.stack.OutputPane;
import com.welrozo.debugger.stack.OutputTabsPanel;
import com.welrozo.xml.editor.XmlTextArea;
import com.welrozo.xngreditor.FindDialog2;
import com.welrozo.xngreditor.config.ActionContext;

public class FindAction extends AbstractAction {
	private static final boolean debug = false;
	
	private FindDialog2 findDialog = null;

	private DebuggerFrame frame = null;
	private DebugContext controller = null;
	private ActionContext editor = null;
	
	public FindAction( DebuggerFrame frame, ActionContext editor, DebugContext controller) {
	    super("Find...");
	    
	    putValue(MNEMONIC_KEY, new Integer( KeyEvent.VK_F));
	    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_F, InputEvent.CTRL_MASK, false));
		putValue(SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/Find16.gif")));
        putValue(SHORT_DESCRIPTION, "Find");
	    
	    this.frame = frame;
	    this.controller = controller;
	    this.editor = editor;
	}
	
	/**
	 * Creates the dialog on first use with the frame and the ActionContext, then always resets
	 * search to disabled; actionPerformed turns it back on only when there is something to search.
	 */
	private FindDialog2 getFindDialog() {
		if ( findDialog == null) {
			findDialog = new FindDialog2( frame, editor, null);
		}
		
		findDialog.setSearchEnabled( false);
		
		return findDialog;
	}
	
	public void actionPerformed(ActionEvent e) {
		FindDialog2 findDialog = getFindDialog();
	    
		JPanel view = controller.getSelectedView();
		boolean editorText = false;
		  
		if ( view != null) {
			if ( view instanceof BreakpointView) {
		        editorText = true;
			} else if ( view instanceof OutputTabsPanel) {
		        editorText = false;
			} else {
		        editorText = false;
			}
		}
		
		EditorPanel editorView = controller.getEditorPanel();
		OutputPane outputPane = controller.getOutputPane();
		

		if ( editorView != null || outputPane != null) {
			findDialog.setSearchEnabled( true);
			  
			String text = null;
			// Seeds the dialog with the current selection. If the editor was chosen but is null,
			// the output pane's selection is used instead, and the text stays null when neither
			// applies.
			if ( editorText == true && editorView != null) {
				 text = editorView.getTextArea().getSelectedText();
			} else if ( outputPane != null) {
				 text = outputPane.getTextArea().getSelectedText();
			}
			
			findDialog.setSearchText( text);

			boolean matchCase = findDialog.isMatchCase();
			boolean wholeWord = findDialog.isWholeWord();
			boolean backwards = findDialog.isBackwards();
			boolean unixNewlines = findDialog.isUnixNewlines();
			boolean useSelected = findDialog.isUseSelected();
			
			// The options are stored before the wrap adjustment below, so the ActionContext keeps
			// the dialog's own backwards and useSelected values.
			editor.setMatchCase( matchCase);
			editor.setUnixNewlines( unixNewlines);
			editor.setWholeWord( wholeWord);
			editor.setWrapSearch( findDialog.isWrapSearch());
			editor.setBackwards( backwards);
			editor.setUseSelected( useSelected);
				
			// With wrap on, this search runs forward from the selection whatever the dialog said;
			// for example, backwards=true becomes false for this call only.
			if ( findDialog.isWrapSearch()) {
				useSelected = true;
				backwards = false;
			}
				
			// A cancelled dialog or null search text skips both the search and setLastSearch.
			if ( !findDialog.isCancelled()) {
				text = findDialog.getSearchText();
				
				if ( text != null) {
					if ( editorText == true ) {
						// FIND in the view we just switched to
						if ( editorView != null) {
							editorView.search( 
								text, 
								backwards,
								matchCase,
								unixNewlines,
								wholeWord,
								useSelected
							);		
						}
					} else if ( outputPane != null) {
						XmlTextArea xmlOutput = outputPane.getTextArea();
						
						// Both branches make the same outputPane.search call and differ only in
						// the type test; a null text area matches neither, so no search runs.
						if ( xmlOutput instanceof XmlTextArea) {
							outputPane.search( 
								text, 
								backwards,
								matchCase,
								unixNewlines,
								wholeWord,
								useSelected
							);
						} else if ( (Object) xmlOutput instanceof JTextArea) {
							outputPane.search( 
								text, 
								backwards,
								matchCase,
								unixNewlines,
								wholeWord,
								useSelected
							);
						}
					}  
					
					editor.setLastSearch( text);
				}
			}
		}
	}
}
