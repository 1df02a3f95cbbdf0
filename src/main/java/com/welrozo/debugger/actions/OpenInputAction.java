/*
 * Lets the user pick an input document in a file chooser and passes its absolute file URL to the
 * debugger window as the input. The chooser is created once and reused. Each time it opens, it is
 * pointed at the last chosen path, or at the host's input path before any file has been chosen.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import com.welrozo.xngreditor.FileChoosers;
import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.debugger.stack.DebugContext;

public class OpenInputAction extends AbstractAction {
	private final static boolean DEBUG = false;

	private JFileChooser fileChooser = null;
	private DebugContext window = null;
	private JFrame frame = null;
	private ActionContext host = null;
	private String inputPath = null;
	
	/**
	 * Basic Constuctor.
	 */
	public OpenInputAction(JFrame frame, DebugContext window, ActionContext host) {		
		super( "Input ...");

		this.frame = frame;		
		this.window = window;
		this.host = host;
		
		putValue( SHORT_DESCRIPTION, "Open an Input Document");
	}

	/**
	 * Invoked when an action occurs.
	 *
	 * @param ae, the action event.
	 */
	public void actionPerformed( ActionEvent ae) {
		JFileChooser chooser = getFileChooser();
		
		if ( chooser.showOpenDialog( frame) == JFileChooser.APPROVE_OPTION) {
			try {
				// create an absolute url for the input document
				File file = chooser.getSelectedFile();
				// Stored before the URL is built, so the next opening starts from this file even
				// if the conversion fails and the window keeps its previous input.
				inputPath = file.getAbsolutePath();
				
				// For example, choosing /data/in.xml gives a URL string of the form
				// file:/data/in.xml.
				URL absoluteUrl = file.toURL();

				window.setInputUrl( absoluteUrl.toString());
			} catch ( MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns a file chooser.
	 *
	 * @return a generic file chooser.
	 */
	private JFileChooser getFileChooser() {
		if ( fileChooser == null) {
			fileChooser = FileChoosers.createFileChooser();
	
			fileChooser.setAcceptAllFileFilterUsed( true);
			fileChooser.addChoosableFileFilter( FileChoosers.getFileFilter());
		}
			
		// Only the first opening, before any file was chosen, reads the host's path; later
		// openings reuse this field.
		if ( inputPath == null) {
			inputPath = host.getInputPath();
		}

		File file = new File( inputPath);
		fileChooser.setSelectedFile( file);
		fileChooser.setCurrentDirectory( file);
		fileChooser.rescanCurrentDirectory();
		
		return( fileChooser);
	}
}
