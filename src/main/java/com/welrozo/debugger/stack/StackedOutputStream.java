package com.welrozo.debugger.stack;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Sends every write to the most recently pushed stream. The constructor's stream stays at the
 * bottom of the stack.
 */
class StackedOutputStream extends OutputStream {
	private OutputStream target = null;
	private Vector streams = null;
	
	public StackedOutputStream( OutputStream target) {
		streams = new Vector();
		streams.addElement( target);
		
		this.target = target;
	}
	
	public void pushStream( OutputStream stream) {
		// Flushes the current target before switching so bytes already written reach the stream
		// they were written for.
		flush();
		
		streams.addElement( stream);
		target = stream;
	}
	
	public void popStream() {
		flush();

		streams.removeElementAt( streams.size() - 1);
		
		// Popping the bottom stream empties the vector, and lastElement then throws.
		target = ( OutputStream)streams.lastElement();
	}
	

	/**
	 * This method belongs to the <code>OutputStream</code> interface.<p>
	 * 
	 * Writes to the current target stream; errors are printed, not thrown.
	 * 
	 * @see java.io.OutputStream
	 */
	public void write( int b) {
		try {
			target.write( ( char)b);
		} catch ( IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method belongs to the <code>OutputStream</code> interface.<p>
	 * 
	 * Flushes the current target stream; errors are printed, not thrown.
	 * 
	 * @see java.io.OutputStream
	 */
	public void flush() {
		try {
			if ( target != null) {
				target.flush();
			}
		} catch ( IOException e) {
			e.printStackTrace();
		}
	}
}
