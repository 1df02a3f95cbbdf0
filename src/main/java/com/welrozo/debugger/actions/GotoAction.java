/*
 * Goto action that shows a lazily created, reused GotoDialog and, unless it was cancelled, moves
 * to the entered line in either the editor panel or the output pane. The target is chosen after
 * show() returns, from the debug context's selected view at that moment.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import com.welrozo.debugger.stack.BreakpointView;
import com.welrozo.debugger.stack.DebugContext;
import com.welrozo.debugger.stack.EditorPanel;
import com.welrozo.debugger.stack.OutputPane;
import com.welrozo.debugger.stack.OutputTabsPanel;
import com.welrozo.xngreditor.GotoDialog;

public class GotoAction extends AbstractAction {
	private static final boolean debug = false;

	private GotoDialog gotoDialog = null;
	
	private JFrame frame = null;
	private DebugContext controller = null;
	
	public GotoAction( JFrame frame, DebugContext controller) {
	    super("Goto...");
	    
	    putValue(MNEMONIC_KEY, new Integer( KeyEvent.VK_G));
	    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_G, InputEvent.CTRL_MASK, false));
		putValue(SMALL_ICON, new ImageIcon( getClass().getResource( "/com/welrozo/xml/editor/icons/Goto16.gif")));
        putValue(SHORT_DESCRIPTION, "Goto...");
	    
	    this.frame = frame;
	    this.controller = controller;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Defaults to the editor, so a BreakpointView, a null selection or any view other than
		// OutputTabsPanel sends the line to the editor panel.
		boolean editorText = true;
		
		if ( gotoDialog == null) {
			gotoDialog = new GotoDialog( frame);
		}
		
		gotoDialog.show();
		
		if ( !gotoDialog.isCancelled()) {
			JPanel view = controller.getSelectedView();
		  
			if ( view != null) {
				if ( view instanceof BreakpointView) {
		            editorText = true;
				} else if ( view instanceof OutputTabsPanel) {
		            editorText = false;
				}
			}
		
			EditorPanel editorView = controller.getEditorPanel();
			OutputPane outputPane = controller.getOutputPane();

			// If the editor is chosen but is null, nothing happens; the output pane is used only
			// when OutputTabsPanel is selected and the pane exists.
			if ( editorText == true ) {
				if ( editorView != null) {
					editorView.gotoLine( gotoDialog.getLineNumber());		
				}
			} else if ( outputPane != null) {
				outputPane.gotoLine( gotoDialog.getLineNumber());
			}  
		}
	}
}
