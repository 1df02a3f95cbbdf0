/*
 * Action that lets the user pick an XSLT stylesheet file and passes its URL string to the debug
 * context's openStylesheet. The file chooser is built once, with an all-files filter plus the XSL
 * filter. Each time it opens, it starts at the last path chosen here, or at the ActionContext's
 * last stylesheet location before any choice.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import com.welrozo.debugger.stack.DebugContext;
import com.welrozo.xngreditor.FileChoosers;
import com.welrozo.xngreditor.config.ActionContext;

public class OpenStylesheetAction extends AbstractAction {
	private static final boolean debug = false;

	private JFileChooser fileChooser = null;
	private JFrame frame = null;
	private DebugContext controller = null;
	private ActionContext editor = null;
	
	private String stylesheetPath = null;
	
	public OpenStylesheetAction( JFrame frame, DebugContext controller, ActionContext editor) {
        super("Stylesheet ...");
        
        this.frame = frame;
        this.editor = editor;
        this.controller = controller;
        
        putValue(SHORT_DESCRIPTION, "Open a XSLT Stylesheet");
	}
	
	private JFileChooser getFileChooser() {
		if ( fileChooser == null)  {
			fileChooser = FileChoosers.createFileChooser();
			fileChooser.setAcceptAllFileFilterUsed( true);
			fileChooser.addChoosableFileFilter( FileChoosers.getXslFilter());
		}
		
		if ( stylesheetPath == null) {
			stylesheetPath = editor.getLastStylesheetLocation();
		}
		
		// setCurrentDirectory receives the file itself; JFileChooser uses a non-directory's
		// parent, so the dialog opens in the folder holding the last stylesheet, with that file
		// selected.
		File file = new File( stylesheetPath);
		
		fileChooser.setSelectedFile( file);
		fileChooser.setCurrentDirectory( file);
		fileChooser.rescanCurrentDirectory();
		
		return fileChooser;
	}
	
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = getFileChooser();
        
		int choose = chooser.showOpenDialog( frame);
		if ( choose == JFileChooser.APPROVE_OPTION) {
			try {
				File file = chooser.getSelectedFile();
				
				// The path is saved before the URL conversion, so the next opening starts here
				// even if that conversion fails.
				stylesheetPath = file.getAbsolutePath();

				URL url = file.toURL();
				controller.openStylesheet( url.toString());
			} catch ( MalformedURLException exception) {
				exception.printStackTrace();
			}
		}
	}
}
