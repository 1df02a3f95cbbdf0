/*
 * Clears the breakpoints of both breakpoint views held by the DebugContext, bound to
 * Ctrl+Shift+F9. For each view it removes every entry returned by the view's BreakpointList one at
 * a time. It then reports the view to the window through updateBreakpoints and refreshes the view.
 * The second view, from getOtherBreakpointView, goes through the same steps after the first.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import com.welrozo.xslt.Breakpoint;
import com.welrozo.xslt.BreakpointList;
import com.welrozo.debugger.stack.BreakpointView;
import com.welrozo.debugger.stack.DebugContext;

public class RemoveAllBreakpointsAction extends AbstractAction {
	private final static boolean DEBUG = false;

	private DebugContext window = null;
			
	/**
	 * Basic Constuctor.
	 */
	public RemoveAllBreakpointsAction( DebugContext window) {		
		super( "Remove All Breakpoints");

		putValue( MNEMONIC_KEY, new Integer( KeyEvent.VK_R));
		putValue( ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_F9, KeyEvent.CTRL_MASK|KeyEvent.SHIFT_MASK, false));
		putValue( SHORT_DESCRIPTION, "Remove all Breakpoints");

		this.window = window;
	}

	/**
	 * Invoked when an action occurs.
	 *
	 * @param ae, the action event.
	 */
	public void actionPerformed( ActionEvent ae) {
		BreakpointView breakpoints = window.getBreakpointView();
		BreakpointList list = breakpoints.getBreakpointList();
		
		// Each Breakpoint is removed through the list's own remove call rather than by clearing
		// the vector.
		Vector allBreakpoints = list.getBreakpoints();
		
		for ( int i = 0; i < allBreakpoints.size(); i++) {
			list.remove( (Breakpoint)allBreakpoints.elementAt( i));
		}
		
		// The window is told of each view's change before the view is refreshed.
		window.updateBreakpoints( breakpoints);
		breakpoints.refresh();

		// Both views must exist; each is fetched from the window when the action fires.
		BreakpointView otherBreakpoints = window.getOtherBreakpointView();
		list = otherBreakpoints.getBreakpointList();
		
		allBreakpoints = list.getBreakpoints();
		
		for ( int i = 0; i < allBreakpoints.size(); i++) {
			list.remove( (Breakpoint)allBreakpoints.elementAt( i));
		}
		
		window.updateBreakpoints( otherBreakpoints);
		otherBreakpoints.refresh();
	}
}
