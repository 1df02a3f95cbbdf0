/*
 * Menu action that reopens a previously used URL, labelled with its list number and display name.
 * Running it marks the editor busy, then opens the URL on a new thread and resets status and busy
 * flag even if opening throws.
 */
package com.welrozo.xngreditor.actions;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;

import com.welrozo.xngreditor.EditorWindow;
import com.welrozo.xngreditor.FileNames;

public class RecentFileAction extends AbstractAction {
	private static final boolean DEBUG = false;

	private URL url = null;
	private EditorWindow editor = null;

    public RecentFileAction( EditorWindow editor, URL url, int number) {
		super( ""+ number + " " + FileNames.displayName( url));
		
		char[] num = String.valueOf( number).toCharArray();

		// The mnemonic is the character code of the number's first digit, so number 12 gives '1'.
		putValue( MNEMONIC_KEY, new Integer( (int)num[0]));
		
		this.editor = editor;
		this.url = url;
    }
    
    public void actionPerformed( ActionEvent e) {
		editor.setBusy( true);
		editor.setStatus( "Opening ...");
		
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					editor.openUrl( url, null, true);
				} finally {
					editor.setStatus( "Done");
					editor.setBusy( false);
				}
			}
		};

		// Opening runs on this worker thread, so the finally block's status and busy updates also
		// happen there rather than on the event thread.
		new Thread( runnable).start();
    }
}
