/*
 * Swing action that runs one search, or search-and-replace, step in the editor's current view
 * using the options held in the shared ActionContext. Only the first search string is used, and
 * the first replace string only when replacing. A plain search drops the replacement and forces
 * wrapping.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import com.welrozo.xml.editor.EditableNode;
import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.config.ActionContext;

public class FindNextAction extends AbstractAction {
	private static final boolean DEBUG = false;
	
	private EditorWindow editor = null;
	private ActionContext findState = null;
	
	public FindNextAction( EditorWindow editor, ActionContext findState) {
		super( "Find Next");

		putValue( Action.MNEMONIC_KEY, new Integer('N'));
		putValue( Action.SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/FindNext16.gif")));
		putValue( Action.SHORT_DESCRIPTION, "Find Next");

		this.editor = editor;
		this.findState = findState;
		
		setEnabled( false);
	}

	/**
	 * Enabled only while the given target is an EditableNode, so a null target disables it.
	 */
	public void updateEnabled( Object target) {
		setEnabled( target instanceof EditableNode);
	}
	
    public void actionPerformed( ActionEvent e) {
		Vector expr = findState.getSearchStrings();
		Vector repl = findState.getReplaceStrings();

		// With no search strings the action does nothing.
		if( expr.size() > 0) {
			String pattern = (String)expr.elementAt( 0);
			String replace = null;
			
			if( findState.isReplace()) {
				replace = (String)repl.elementAt( 0);
			}
			
			boolean wholeWords = findState.isWholeWords();
			boolean matchCase = findState.isMatchCase();
			boolean regex = findState.isRegex();
			boolean forward = findState.isSearchForward();
			boolean wrap = findState.isWrap();
			
			// plain search: no replace, always wrap
			if( findState.isPlainSearch()) {
				replace = null;
				wrap = true;
			}
			
			// A null first entry skips the search; otherwise the gathered options go to the
			// current view, which is cast to EditableNode.
			if( pattern != null) {
				((EditableNode)editor.getCurrentView()).search( replace, pattern, regex, wholeWords, forward, matchCase, wrap);
			}
		}	            
    }
}
