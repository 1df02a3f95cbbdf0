/*
 * Swing action that pastes clipboard text into one of the debug context's text areas. Each
 * invocation asks the context which panel is current. An output-tabs panel sends the paste to the
 * output pane, or to the content view's text component when there is no output pane. Any other
 * panel, or none, sends it to the editor panel's text area.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import com.welrozo.xml.editor.XmlTextArea;
import com.welrozo.debugger.stack.BreakpointView;
import com.welrozo.debugger.stack.ContentView;
import com.welrozo.debugger.stack.DebugContext;
import com.welrozo.debugger.stack.EditorPanel;
import com.welrozo.debugger.stack.OutputPane;
import com.welrozo.debugger.stack.OutputTabsPanel;

public class PasteAction extends AbstractAction {
	private static final boolean DEBUG = false;

    private JFrame frame = null;
    private DebugContext editor = null;

	public PasteAction( JFrame frame, DebugContext editor) {
		super( "Paste");

		putValue( Action.MNEMONIC_KEY, new Integer( KeyEvent.VK_P));
		putValue( Action.SMALL_ICON, 
			new ImageIcon( 
				getClass().getResource( 
					"/com/welrozo/xngreditor/icons/Paste16.gif")));

		putValue( Action.SHORT_DESCRIPTION, "Paste");

		this.frame = frame;
		this.editor = editor;
	}

	public void actionPerformed( ActionEvent e) {
		JPanel view = editor.getCurrentPanel();
		
		// Defaults to the editor, so only an OutputTabsPanel switches the target.
		boolean useEditor = true;
		
		if ( view != null) {
			if ( view instanceof BreakpointView) {
				useEditor = true;
			} else if ( view instanceof OutputTabsPanel) {
				useEditor = false;
			}			
		}
		
		EditorPanel editorPanel = editor.getEditorPanel();
		OutputPane outputPane = editor.getOutputPane();
		ContentView contentView = editor.getContentView();

		// With neither an editor panel nor an output pane, nothing is pasted.
		if ( ( editorPanel != null) || ( outputPane != null)) {
			if ( useEditor) {
				if ( editorPanel != null) {
					editorPanel.getTextArea().paste();											
				}
			} else {
				if ( outputPane != null) {
					Object component = outputPane.getTextArea();
					
					// XmlTextArea is checked first; any other JTextArea uses the standard Swing
					// paste, and other component types are ignored.
					if ( component instanceof XmlTextArea) {
						((XmlTextArea) component).paste();											
					} else if ( component instanceof JTextArea) {
						((JTextArea)component).paste();											
					}
				} else {
					// Reached only when the output tabs are current, no output pane exists and an
					// editor panel does.
					Object component = contentView.getTextComponent();
					
					if ( component instanceof XmlTextArea) {
						((XmlTextArea) component).paste();											
					} else if ( component instanceof JTextArea) {
						((JTextArea)component).paste();											
					}
				}				
			}
		}
	}
}
