/*
 * Repeats the last search, bound to F3, against either the editor panel or the output pane. The
 * search text and options come from the ActionContext, whose history holds the most recent search
 * at index 0. The DebugContext's current panel picks the target, and the term is recorded in the
 * history again once a search is issued.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;
import javax.swing.KeyStroke;

import com.welrozo.xml.editor.XmlTextArea;
import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.debugger.stack.BreakpointView;
import com.welrozo.debugger.stack.DebugContext;
import com.welrozo.debugger.stack.EditorPanel;
import com.welrozo.debugger.stack.OutputPane;
import com.welrozo.debugger.stack.OutputTabsPanel;

public class FindNextAction extends AbstractAction {
	private final static boolean DEBUG = false;

	private DebugContext window = null;
	private ActionContext finder = null;
	
	/**
	 * Basic Constuctor.
	 */
	public FindNextAction( DebugContext window, ActionContext finder) {
		super( "Find Next");

		putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_N));
		putValue( ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_F3, 0, false));
		putValue( SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/FindNext16.gif")));
		putValue( SHORT_DESCRIPTION, "Find Next");

		this.window = window;
		this.finder = finder;
	}

	/**
	 * Invoked when an action occurs.
	 *
	 * @param ae, the action event.
	 */
	public void actionPerformed( ActionEvent ae) {
		Vector searches = finder.getSearchHistory();

		// An empty history means no search has been made yet, so F3 does nothing.
		if ( searches.size() > 0) {
			// the most recent search is repeated
			String search = (String)searches.elementAt( 0);
			boolean matchCase = finder.isMatchCase();
			boolean wrapAround = finder.isWrapAround();
			boolean wholeWords = finder.isWholeWords();
			boolean regularExpression = finder.isRegularExpression();
			boolean searchBackwards = finder.isSearchBackward();
			
			if ( search != null) {
				JPanel panel = window.getCurrentPanel();
				// Defaults to the output side, unlike CutAction: only a BreakpointView current
				// panel sends the search to the editor, while a null panel, an OutputTabsPanel or
				// any other panel searches the output pane.
				boolean editor = false;
				
				if ( panel != null) {
					if ( panel instanceof BreakpointView) {
						editor = true;
					} else if ( panel instanceof OutputTabsPanel) {
						editor = false;
					}
				} 
				
				EditorPanel part = window.getEditor();
				OutputPane output = window.getOutputPane();
				
				if ( part != null || output != null) {
					if ( editor) {
						if ( part != null) {
							part.search( search, searchBackwards, matchCase, false, wholeWords, wrapAround);
						}
					} else {
						if ( output != null) {
							JTextComponent textArea = output.getActiveTextArea();
							
							// Both branches make the same findText call; the type check only keeps
							// the search from running when the active area is neither an
							// XmlTextArea nor a JTextArea.
							if ( textArea instanceof XmlTextArea) {
								output.findText( search, wholeWords, matchCase, regularExpression, wrapAround, searchBackwards);
							} else if ( textArea instanceof JTextArea) {
								output.findText( search, wholeWords, matchCase, regularExpression, wrapAround, searchBackwards);
							} 
						}
					}
				
					// Recorded whenever an editor or output pane exists, even if the chosen target
					// was null and no search ran.
					finder.recordSearch( search);
				}
			}
		}
	}
}
