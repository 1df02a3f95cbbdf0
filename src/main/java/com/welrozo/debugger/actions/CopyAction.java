/*
 * Copy action that picks a text component from the debug context's selected view and calls copy()
 * on it. A BreakpointView, any view other than OutputTabsPanel, or no selection leads to the
 * editor panel's text area. An OutputTabsPanel leads to the output pane's text area. The content
 * view's text area is used only when the output side was chosen but the output pane is null.
 * Nothing is copied when both the editor panel and the output pane are null.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import com.welrozo.debugger.stack.BreakpointView;
import com.welrozo.debugger.stack.ContentView;
import com.welrozo.debugger.stack.DebugContext;
import com.welrozo.debugger.stack.EditorPanel;
import com.welrozo.debugger.stack.OutputPane;
import com.welrozo.debugger.stack.OutputTabsPanel;
import com.welrozo.xml.editor.XmlTextArea;

public class CopyAction extends AbstractAction {
	private static final boolean debug = false;
	
	private JFrame frame = null;
	private DebugContext controller = null;

	public CopyAction( JFrame frame, DebugContext controller) {
        super("Copy");
        
        putValue(MNEMONIC_KEY, new Integer( KeyEvent.VK_C));
		putValue(SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xngreditor/icons/Copy16.gif")));
        putValue(SHORT_DESCRIPTION, "Copy");
        
        this.frame = frame;
        this.controller = controller;
	}
	
	public void actionPerformed(ActionEvent e) {
        // Defaults to the editor, so only an OutputTabsPanel selection switches copying to the
        // output side.
        boolean editorText = true;
        
	    JPanel view = controller.getSelectedView();
	    
        if ( view != null) {
            if ( view instanceof BreakpointView) {
                editorText = true;
            } else if ( view instanceof OutputTabsPanel) {
                editorText = false;
            }
        }
	    
	    EditorPanel editor = controller.getEditorPanel();
	    OutputPane outputPane = controller.getOutputPane();
	    ContentView contentView = controller.getContentView();

	    // With neither an editor panel nor an output pane, no copy is attempted, not even through
	    // the content view.
	    if ( editor != null || outputPane != null) {
		    if ( editorText == true ) {
			    if ( editor != null) {
				    editor.getTextArea().copy();
			    }
		    } else if ( outputPane != null) {
			    XmlTextArea xmlOutput = outputPane.getTextArea();
			    
			    // The instanceof tests pick the copy call by runtime type; a null text area fails
			    // both tests, so nothing is copied.
			    if ( xmlOutput instanceof XmlTextArea) {
				    ((XmlTextArea)xmlOutput).copy();
			    } else if ( (Object) xmlOutput instanceof JTextArea) {
				    ((JTextArea)(Object)xmlOutput).copy();
			    }
		    } else {
		    	// Reached only when the output side was chosen, the output pane is null and the
		    	// editor panel is not; contentView must be non-null here.
		    	JTextArea contentOutput = contentView.getTextArea();
			    
			    if ( (Object) contentOutput instanceof XmlTextArea) {
			    	((XmlTextArea)(Object)contentOutput).copy();
			    } else if ( contentOutput instanceof JTextArea) {
			    	((JTextArea)contentOutput).copy();
			    }

		    }
	    }
	}
}
