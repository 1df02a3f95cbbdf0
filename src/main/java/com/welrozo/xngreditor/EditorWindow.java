package com.welrozo.xngreditor;

import javax.swing.JFrame;

/**
 * The main window of the editor.
 */
public class EditorWindow extends JFrame {

	public EditorWindow() {
		super( AppConfig.getInstance().getProductName());

		Dialogs.setParentFrame( this);

		setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE);
		setSize( 800, 600);
		setLocationRelativeTo( null);
	}
}
