/*
 * Cuts the selected text from whichever text component the debugger's current panel points to. The
 * DebugContext supplies the current panel, the editor, the output pane and the content view. The
 * panel type picks the editor side or the output side. When there is no output pane, the output
 * side falls back to the content view's text area.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import com.welrozo.xml.editor.XmlTextArea;
import com.welrozo.debugger.stack.BreakpointView;
import com.welrozo.debugger.stack.ContentView;
import com.welrozo.debugger.stack.DebugContext;
import com.welrozo.debugger.stack.EditorPanel;
import com.welrozo.debugger.stack.OutputPane;
import com.welrozo.debugger.stack.OutputTabsPanel;

public class CutAction extends AbstractAction {
	private final static boolean DEBUG = false;

	private JFrame frame = null;
	private DebugContext window = null;

	
	/**
	 * Basic Constuctor.
	 */
	public CutAction( JFrame frame, DebugContext window) {
		super( "Cut");

		putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_T));
		putValue( SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/Cut16.gif")));
		putValue( SHORT_DESCRIPTION, "Cut");

		this.frame = frame;
		this.window = window;
	}

	/**
	 * Invoked when an action occurs.
	 *
	 * @param ae, the action event.
	 */
	public void actionPerformed( ActionEvent ae) {
		JPanel panel = window.getCurrentPanel();
		// Defaults to the editor, so a null panel or a panel of any other type also cuts from the
		// editor; only an OutputTabsPanel switches to the output side.
		boolean editor = true;
		
		// the output tabs route the cut to the output pane, anything else to the editor
		if ( panel != null) {
			if ( panel instanceof BreakpointView) {
				editor = true;
			} else if ( panel instanceof OutputTabsPanel) {
				editor = false;
			}
		} 
		
		EditorPanel part = window.getEditor();
		OutputPane output = window.getOutputPane();
		ContentView input = window.getContentView();
		
		// With neither an editor nor an output pane nothing is cut, even when a content view
		// exists.
		if ( part != null || output != null) {
			if ( editor) {
				if ( part != null) {
					JTextComponent textArea = part.getTextArea();
					textArea.cut();
				}
			} else {
				if ( output != null) {
					JTextComponent textArea = output.getActiveTextArea();
					// Only an XmlTextArea or a JTextArea is cut; any other active component, or
					// null, is left alone.
					if ( textArea instanceof XmlTextArea) {
						((XmlTextArea)textArea).cut();
					} else if ( textArea instanceof JTextArea) {
						((JTextArea)textArea).cut();
					} 
				} else {
					JTextComponent inputArea = input.getTextArea();
					if ( inputArea instanceof XmlTextArea) {
						((XmlTextArea)inputArea).cut();
					} else if ( inputArea instanceof JTextArea) {
						((JTextArea)inputArea).cut();
					} 
				}
			}
		}
	}
}
