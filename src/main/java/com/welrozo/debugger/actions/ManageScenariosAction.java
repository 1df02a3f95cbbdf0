/*
 * Opens the scenarios dialog and, if the user loaded a scenario in it, opens that scenario in the
 * debugger window. The dialog is built on first use from the frame and the ActionContext and is
 * kept for later calls.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import com.welrozo.xngreditor.dialog.ScenariosDialog;
import com.welrozo.xngreditor.config.ActionContext;
import com.welrozo.debugger.stack.DebugContext;

public class ManageScenariosAction extends AbstractAction {
	private JFrame frame = null;
	private DebugContext window = null;
	private ActionContext host = null;
	private ScenariosDialog dialog = null;
	
	/**
	 * Basic Constuctor.
	 */
	public ManageScenariosAction( JFrame frame, DebugContext window, ActionContext host) {
		super( "Manage Scenarios");

		this.frame = frame;
		this.window = window;
		this.host = host;
		
		putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_M));
		putValue( SHORT_DESCRIPTION, "Manage Scenarios");
	}

	/**
	 * Invoked when an action occurs.
	 *
	 * @param ae, the action event.
	 */
	public void actionPerformed( ActionEvent ae) {
		if ( dialog == null) {
			dialog = new ScenariosDialog( frame, host);
		}
		
		// getLoadedScenario is read only after show() returns; a null result leaves the window
		// unchanged.
		dialog.show();

		if ( dialog.getLoadedScenario() != null) {
			window.openScenario( dialog.getLoadedScenario());
		}
	}
}
