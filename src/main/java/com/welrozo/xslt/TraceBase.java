package com.welrozo.xslt;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Runs one traced transformation on its own thread. The engine's trace listener reports every
 * instruction and source node here; the run stops at breakpoints and steps, and waits until
 * setState lets it go on.
 */
public abstract class TraceBase implements Runnable {
	/** Runs until an enabled breakpoint. */
	public static final int STATE_RUN = 0;
	/** Stops at the next instruction. */
	public static final int STATE_STEP = 1;
	/** Stops at the next instruction on the same level or above. */
	public static final int STATE_STEP_OVER = 2;
	/** Runs to the end, breakpoints are ignored. */
	public static final int STATE_RUN_TO_END = 3;
	/** Stops at the next instruction above the current level. */
	public static final int STATE_STEP_OUT = 4;
	public static final int STATE_ABORT = 5;
	public static final int STATE_CLOSED = 8;

	/** Modes handed to XsltTransformer.setMode. */
	public static final int MODE_ENDED = 0;
	public static final int MODE_RUNNING = 1;
	public static final int MODE_PAUSED = 2;

	BreakpointList breakpoints = null;
	BreakpointList traceBreakpoints = null;

	Stack templateStack = new Stack();
	Stack elementStack = new Stack();
	Stack nodeStack = new Stack();
	Stack contextStack = new Stack();
	private Stack sourceStack = new Stack();

	Vector traceList = new Vector();
	Vector outputList = new Vector();
	Vector messages = new Vector();
	Vector errors = new Vector();

	boolean stepInto = false;
	boolean stepOver = false;
	boolean stepOut = false;
	boolean stopped = false;
	boolean traceOutput = true;

	int sessionState = STATE_RUN;
	int stepMode = STATE_RUN;
	int stepDepth = 0;
	XsltTransformer outputListener = null;
	XsltTransformer sourceListener = null;
	XsltTransformer templateListener = null;
	Object traceLock = this;
	LocationInfo currentLocation = null;
	ErrorListener errorListener = null;

	/** The stream xsl:message text goes to. */
	OutputStream output = null;
	OutputStream resultStream = null;
	String outputFile = null;
	String engineName = null;
	String stylesheet = null;
	String source = null;
	Hashtable parameters = null;
	XsltTransformer owner = null;
	Transformer transformer = null;

	private boolean running = false;
	private boolean paused = false;
	private int depth = 0;
	private String lastLocation = null;

	public TraceBase( BreakpointList breakpoints, BreakpointList traceBreakpoints) {
		this.breakpoints = breakpoints;
		this.traceBreakpoints = traceBreakpoints;
	}

	public abstract TransformerFactory createTransformerFactory();

	public abstract Transformer installTraceListener( Transformer transformer);

	/** The global variables and parameters of the stylesheet, as VariableInfo. */
	public abstract Vector getGlobalVariables();

	/** The local variables and parameters where the run stopped, as VariableInfo. */
	public abstract Vector getLocalVariables();

	public void run() {
		transform();
	}

	/**
	 * Compiles the stylesheet, installs the trace listener and transforms the source, on the
	 * calling thread.
	 */
	public void transform() {
		synchronized ( this) {
			running = true;
		}
		owner.setMode( MODE_RUNNING);
		OutputStream fileStream = null;

		try {
			TransformerFactory factory = createTransformerFactory();
			errorListener = new ErrorForwarder( owner);
			factory.setErrorListener( errorListener);

			transformer = factory.newTransformer( new StreamSource( stylesheet));
			transformer.setErrorListener( errorListener);
			transformer = installTraceListener( transformer);

			if ( parameters != null) {
				Iterator keys = parameters.keySet().iterator();

				while ( keys.hasNext()) {
					String key = (String)keys.next();
					transformer.setParameter( key, parameters.get( key));
				}
			}
			
			Result result = null;

			if ( resultStream != null && outputFile != null) {
				fileStream = new CopyStream( new BufferedOutputStream( new FileOutputStream( outputFile)), resultStream);
				result = new StreamResult( fileStream);
			} else if ( resultStream != null) {
				result = new StreamResult( resultStream);
			} else {
				result = new StreamResult( new File( outputFile));
			}

			transformer.transform( new StreamSource( source), result);
		} catch ( Throwable t) {
			if ( getStatus() != STATE_ABORT && getStatus() != STATE_CLOSED) {
				errors.addElement( t);
				owner.handleException( t instanceof Exception ? (Exception)t : new RuntimeException( t));
			}
		} finally {
			try {
				if ( transformer != null) {
					dispose();
				}
			} catch ( Exception e) {
			}

			try {
				if ( fileStream != null) {
					fileStream.close();
				}
			} catch ( Exception e) {
				if ( getStatus() != STATE_ABORT && getStatus() != STATE_CLOSED) {
					errors.addElement( e);
					owner.handleException( e);
				}
			}

			synchronized ( this) {
				running = false;
				paused = false;
				notifyAll();
			}

			owner.flush();
			owner.finishDocument();
			owner.setMode( MODE_ENDED);
		}
	}

	/**
	 * Called by the listener when an instruction of the stylesheet starts.
	 */
	void enterInstruction( String name, String url, int line, int column) {
		LocationInfo location = new LocationInfo( name, url, line, column, 1);

		synchronized ( this) {
			depth++;
			contextStack.push( location);
			nodeStack.push( location);
			if ( traceOutput) {
				traceList.addElement( location);
			}
			currentLocation = location;
		}

		checkpoint( breakpoints, location);
	}

	void leaveInstruction() {
		synchronized ( this) {
			depth--;
			popLocation( contextStack);
			popLocation( nodeStack);
			if ( traceOutput) {
				traceList.addElement( new LocationInfo( null, null, -1, -1, 2));
			}
		}
	}

	/**
	 * Called by the listener when a node of the input becomes the current node.
	 */
	void enterSource( String name, String url, int line, int column) {
		LocationInfo location = new LocationInfo( name, url, line, column, 3);

		synchronized ( this) {
			sourceStack.push( location);
			nodeStack.push( location);
			if ( traceOutput) {
				traceList.addElement( location);
			}
		}

		checkpoint( traceBreakpoints, location);
	}

	void leaveSource() {
		synchronized ( this) {
			popLocation( sourceStack);
			popLocation( nodeStack);
			if ( traceOutput) {
				traceList.addElement( new LocationInfo( null, null, -1, -1, 4));
			}
		}
	}

	/**
	 * Called by the listener when an element of the output starts, at the stylesheet location
	 * that writes it.
	 */
	void startOutput( String name, String url, int line, int column) {
		LocationInfo location = new LocationInfo( name, url, line, column, 5);

		synchronized ( this) {
			outputList.addElement( location);
			if ( traceOutput) {
				traceList.addElement( location);
			}
		}
	}

	void endOutput() {
		synchronized ( this) {
			if ( !outputList.isEmpty()) {
				outputList.removeElementAt( outputList.size() - 1);
			}
			if ( traceOutput) {
				traceList.addElement( new LocationInfo( null, null, -1, -1, 6));
			}
		}
	}

	void addMessage( String message) {
		messages.addElement( message);
		owner.emitMessage( message);
	}

	private static void popLocation( Stack stack) {
		if ( !stack.isEmpty()) {
			stack.pop();
		}
	}

	/**
	 * Stops the run here when the state or a breakpoint asks for it, and waits until the state
	 * is changed.
	 */
	private synchronized void checkpoint( BreakpointList list, LocationInfo location) {
		if ( sessionState == STATE_ABORT || sessionState == STATE_CLOSED) {
			throw new TraceAbort();
		}

		// a breakpoint stops the first of several instructions on one line only
		String here = location.getOffset() + location.getPath() + ":" + location.getLine();
		boolean sameLine = here.equals( lastLocation);
		boolean stop = false;

		lastLocation = here;

		switch ( sessionState) {
			case STATE_STEP:
				stop = location.getOffset() == 1;
				break;
			case STATE_STEP_OVER:
				stop = location.getOffset() == 1 && depth <= stepDepth;
				break;
			case STATE_STEP_OUT:
				stop = location.getOffset() == 1 && depth < stepDepth;
				break;
		}

		if ( !stop && sessionState != STATE_RUN_TO_END && list != null && !sameLine) {
			Breakpoint breakpoint = list.findBreakpoint( location.getPath(), location.getLine());
			stop = breakpoint != null && breakpoint.isEnabled();
		}

		if ( !stop) {
			return;
		}

		paused = true;
		flushOutput();
		owner.dispatch( location.getOffset(), new ElementInfo( null, location.getLine(), location.getColumn(), location.getName(), location.getName(), location.getPath(), false, null, location.getLine(), location.getColumn(), null, null, engineName, true));
		owner.setMode( MODE_PAUSED);

		while ( paused) {
			try {
				wait();
			} catch ( InterruptedException e) {
				sessionState = STATE_ABORT;
				paused = false;
			}
		}

		if ( sessionState == STATE_ABORT || sessionState == STATE_CLOSED) {
			throw new TraceAbort();
		}

		owner.setMode( MODE_RUNNING);
	}

	private void flushOutput() {
		try {
			if ( resultStream != null) {
				resultStream.flush();
			}
		} catch ( Exception e) {
		}

		owner.flush();
	}

	/**
	 * Sets the run state (one of the STATE_ codes) and lets a stopped run go on.
	 */
	public synchronized void setState( int state) {
		sessionState = state;
		stepMode = state;
		stepDepth = depth;
		stepInto = state == STATE_STEP;
		stepOver = state == STATE_STEP_OVER;
		stepOut = state == STATE_STEP_OUT;
		stopped = state == STATE_ABORT || state == STATE_CLOSED;
		paused = false;
		notifyAll();
	}

	public synchronized int getStatus() {
		return sessionState;
	}

	public synchronized boolean isRunning() {
		return running;
	}

	/**
	 * True while the run is stopped at a breakpoint or step.
	 */
	public synchronized boolean isReady() {
		return paused;
	}

	public synchronized void awaitCompletion() throws InterruptedException {
		while ( running) {
			wait();
		}
	}

	public void close() {
		setState( STATE_CLOSED);
	}

	public void dispose() {
		templateStack.clear();
	}

	public boolean hasErrors() {
		return errors.size() > 0;
	}

	public String getProperty( String name) {
		return transformer != null ? transformer.getOutputProperty( name) : null;
	}

	public String getInputName() {
		return source;
	}

	public void setEngineName( String name) {
		this.engineName = name;
	}

	public void setTransformer( XsltTransformer transformer) {
		this.owner = transformer;
		this.outputListener = transformer;
		this.sourceListener = transformer;
		this.templateListener = transformer;
	}

	public void setStylesheet( String stylesheet) {
		this.stylesheet = stylesheet;
	}

	public void setSource( String source) {
		this.source = source;
	}

	public void setOutput( String output) {
		this.outputFile = output;
	}

	public void setOutputStream( OutputStream stream) {
		this.resultStream = stream;
	}

	public void setErrorStream( OutputStream stream) {
		this.output = stream;
	}

	public void setParameters( Hashtable parameters) {
		this.parameters = parameters;
	}

	/**
	 * An incremental run stops at the first instruction.
	 */
	public void setIncremental( boolean incremental) {
		setState( incremental ? STATE_STEP : STATE_RUN);
	}

	/**
	 * Whether the trace (getLines) is recorded.
	 */
	public void setTrace( boolean trace) {
		traceOutput = trace;
	}

	public Vector getMessages() {
		return messages;
	}

	/**
	 * The XSLT parameters of this run.
	 */
	public HashMap getParameters() {
		return parameters != null ? new HashMap( parameters) : new HashMap();
	}

	/** The input nodes, outermost first. */
	public synchronized Vector getNodes() {
		return new Vector( sourceStack);
	}

	public Vector getErrors() {
		return errors;
	}

	/** The open output elements, outermost first. */
	public synchronized Vector getOutputs() {
		return new Vector( outputList);
	}

	/** The stylesheet instructions, outermost first. */
	public synchronized Vector getTemplates() {
		return new Vector( contextStack);
	}

	/** Instructions and input nodes together, outermost first. */
	public synchronized Vector getElements() {
		return new Vector( nodeStack);
	}

	public Vector getAttributes() {
		return new Vector();
	}

	/** The trace so far, with start and end codes in LocationInfo.offset. */
	public synchronized Vector getLines() {
		return new Vector( traceList);
	}

	public Vector getNamespaces() {
		return new Vector();
	}

	public Vector getExtensions() {
		return new Vector();
	}

	/**
	 * Writes the result to the output file and to the result stream.
	 */
	static class CopyStream extends FilterOutputStream {
		private OutputStream copy = null;

		CopyStream( OutputStream out, OutputStream copy) {
			super( out);
			this.copy = copy;
		}

		public void write( int b) throws IOException {
			out.write( b);
			copy.write( b);
		}

		public void flush() throws IOException {
			out.flush();
			copy.flush();
		}
	}

	/**
	 * Thrown from the trace listener to end a stopped run.
	 */
	static class TraceAbort extends RuntimeException {
		TraceAbort() {
			super( "Transformation stopped");
		}
	}
}
