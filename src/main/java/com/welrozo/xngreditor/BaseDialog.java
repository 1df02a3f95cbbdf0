package com.welrozo.xngreditor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * Base for the editor's dialogs: Escape and the close box cancel, show() clears the cancelled 
 * flag. A dialog that ignores its close box (DO_NOTHING_ON_CLOSE) is cancelled by its own buttons only.
 */
public class BaseDialog extends JDialog {
	protected boolean cancelled = false;

	public BaseDialog( JFrame owner, boolean modal) {
		super( owner, modal);

		getRootPane().getActionMap().put( "cancel", new AbstractAction() {
			public void actionPerformed( ActionEvent e) {
				cancel();
			}
		});
		getRootPane().getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0), "cancel");

		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e) {
				if ( getDefaultCloseOperation() != DO_NOTHING_ON_CLOSE) {
					cancel();
				}
			}
		});
	}

	public void show() {
		cancelled = false;
		super.show();
	}

	public void cancel() {
		cancelled = true;
		setVisible( false);
	}

	public void close() {
		setVisible( false);
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
