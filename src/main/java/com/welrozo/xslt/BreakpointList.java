package com.welrozo.xslt;

import java.util.Vector;

/**
 * The breakpoints of one kind of document (input or stylesheet), shared by the editors and the
 * tracing engine.
 */
public class BreakpointList {
	private Vector breakpoints = new Vector();

	public BreakpointList() {
	}

	public synchronized void addBreakpoint( Breakpoint breakpoint) {
		if ( !breakpoints.contains( breakpoint)) {
			breakpoints.addElement( breakpoint);
		}
	}

	public synchronized Breakpoint findBreakpoint( String url, int line) {
		for ( int i = 0; i < breakpoints.size(); i++) {
			Breakpoint breakpoint = (Breakpoint)breakpoints.elementAt( i);
			
			if ( breakpoint.getLine() == line && breakpoint.matchesDocument( url)) {
				return breakpoint;
			}
		}
		
		return null;
	}

	public boolean hasBreakpoint( String url, int line) {
		return findBreakpoint( url, line) != null;
	}

	public synchronized void removeBreakpoint( String url, int line) {
		breakpoints.removeElement( findBreakpoint( url, line));
	}

	public synchronized void removeBreakpoint( Breakpoint breakpoint) {
		breakpoints.removeElement( breakpoint);
	}

	public void remove( Breakpoint breakpoint) {
		removeBreakpoint( breakpoint);
	}

	/**
	 * Returns a copy, so callers may remove breakpoints while walking it.
	 */
	public synchronized Vector getBreakpoints() {
		return (Vector)breakpoints.clone();
	}
}
