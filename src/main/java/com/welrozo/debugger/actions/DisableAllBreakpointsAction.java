/*
 * Action that disables every breakpoint in both of the debug context's breakpoint views, first the
 * input view and then the stylesheet view. For each view it clears the enabled flag on every
 * Breakpoint in the view's list, passes the view to the context's updateBreakpoints, and then
 * refreshes the view.
 */
package com.welrozo.debugger.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;

import com.welrozo.xslt.Breakpoint;
import com.welrozo.debugger.stack.BreakpointView;
import com.welrozo.debugger.stack.DebugContext;

public class DisableAllBreakpointsAction extends AbstractAction {
	private static final boolean debug = false;

	private DebugContext controller = null;
	
	
	public DisableAllBreakpointsAction( DebugContext controller) {
	    super("Disable All Breakpoints");        
	    
	    putValue(MNEMONIC_KEY, new Integer( KeyEvent.VK_D));
        putValue(SHORT_DESCRIPTION, "Disable all Breakpoints");
	    
	    this.controller = controller;
	}

	public void actionPerformed(ActionEvent e) {
		BreakpointView view = controller.getInputBreakpointView();
		Vector breakpoints = view.getBreakpointList().getBreakpoints();
		
		for ( int i = 0; i < breakpoints.size(); i++) {
			Breakpoint breakpoint = (Breakpoint)breakpoints.elementAt( i);
			
			breakpoint.setEnabled( false);
		}
		
		// Called once per view after its loop rather than once per breakpoint; both views must be
		// non-null, or this method throws a NullPointerException.
		controller.updateBreakpoints( view);		
		view.refresh();
		
		BreakpointView view2 = controller.getStylesheetBreakpointView();
		Vector breakpoints2 = view2.getBreakpointList().getBreakpoints();
		
		for ( int i = 0; i < breakpoints2.size(); i++) {
			Breakpoint breakpoint = (Breakpoint)breakpoints2.elementAt( i);
			
			breakpoint.setEnabled( false);
		}
		
		controller.updateBreakpoints( view2);		
		view2.refresh();
	}
}
