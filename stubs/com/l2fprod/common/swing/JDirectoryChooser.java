package com.l2fprod.common.swing;

import javax.swing.JFileChooser;

/**
 * Stand-in for the directory chooser of the l2fprod common components, which no registry serves:
 * a file chooser that picks directories. The program calls only showOpenDialog and getSelectedFile,
 * which it inherits.
 */
public class JDirectoryChooser extends JFileChooser {
	public JDirectoryChooser() {
		setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY);
	}
}
