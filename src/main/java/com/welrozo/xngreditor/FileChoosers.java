package com.welrozo.xngreditor;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.l2fprod.common.swing.JDirectoryChooser;

/**
 * Creates the file choosers; each starts in the folder of the file 
 * chosen last.
 */
public class FileChoosers {
	private static File lastFile = null;

	private FileChoosers() {
	}

	/**
	 * Remembers the file, the next chooser starts in its folder.
	 */
	public static void rememberFile( File file) {
		lastFile = file;
	}

	public static JFileChooser createFileChooser() {
		JFileChooser chooser = new JFileChooser();

		if ( lastFile != null) {
			chooser.setCurrentDirectory( lastFile);
		}

		return chooser;
	}

	public static JDirectoryChooser createDirectoryChooser() {
		JDirectoryChooser chooser = new JDirectoryChooser();

		if ( lastFile != null) {
			chooser.setCurrentDirectory( lastFile);
		}

		return chooser;
	}

	public static FileFilter getFileFilter() {
		return new FileNameExtensionFilter( "XML Documents (*.xml, *.xsl, *.xsd, *.dtd)", new String[] { "xml", "xsl", "xslt", "xsd", "dtd"});
	}

	public static FileFilter getXslFilter() {
		return new FileNameExtensionFilter( "XSL Stylesheets (*.xsl, *.xslt)", new String[] { "xsl", "xslt"});
	}

	/**
	 * Asks for the file to save to, starting with the file given.
	 * 
	 * @return the file chosen, null when cancelled.
	 */
	public static File showSaveDialog( File file, Component parent) {
		JFileChooser chooser = createFileChooser();
		chooser.addChoosableFileFilter( getFileFilter());

		if ( file != null) {
			chooser.setSelectedFile( file);
		}

		if ( chooser.showSaveDialog( parent) == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		}

		return null;
	}
}
