/*
 * Lets the user edit the items of the current stack entry in a parameters dialog and writes them
 * back. The dialog is created on first use with the debugger frame as owner and is then reused.
 * showParameters loads the entry's items and shows the dialog. When the dialog is accepted, it
 * stores the edited parameters in the entry and refreshes the debug view.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

import com.welrozo.xngreditor.dialog.ParametersDialog;
import com.welrozo.debugger.stack.DebugContext;
import com.welrozo.xslt.debugger.ui.DebuggerFrame;
import com.welrozo.debugger.stack.StackEntry;

public class SetParametersAction extends AbstractAction {

	private final static boolean DEBUG = false;

	private ParametersDialog parametersDialog = null;
	private DebuggerFrame owner = null;
	private DebugContext window = null;

	/**
	 * Basic Constuctor.
	 */
	public SetParametersAction( DebuggerFrame owner, DebugContext window) {
		super( "Set Parameters");

		this.owner = owner;
		this.window = window;
			
		putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_P));
		putValue( SHORT_DESCRIPTION, "Set Parameters");
	}

	private ParametersDialog getParametersDialog() {
		if ( parametersDialog == null) {
			parametersDialog = new ParametersDialog( owner);
		}

		return parametersDialog;
	}
	/**
	 * Invoked when an action occurs.
	 *
	 * @param ae, the action event.
	 */
	public void actionPerformed( ActionEvent ae) {
		showParameters();
	}


	public void showParameters() {
		ParametersDialog parameters = getParametersDialog();
		StackEntry entry = window.getCurrentEntry();
		
		// With no current stack entry the dialog is not shown at all.
		if ( entry != null) {
			parameters.setParameters( entry.getItems());
			parameters.show();
			// A cancelled dialog leaves the parameters as they were.
			if ( parameters.isCancelled()) {
				return;
			}
			entry.setItems( parameters.getParameters());
			
			// Refreshing after setItems lets the debug view show the new values.
			window.refreshDebugView();
		}
	}
}
