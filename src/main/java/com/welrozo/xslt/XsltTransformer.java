/*
 * Abstract base for a traced XSLT run: callers store the engine name, stylesheet, source, output
 * targets and parameters in fields, then call setup(), which builds a TraceBase engine through
 * createEngine and copies those fields into it. From then on nearly every method simply delegates
 * to that engine, so setup() must come before start(), transform(), the state setters or any
 * getter. Subclasses supply the event callbacks (startElement, emitText, handleException and so
 * on) that the engine reports to through setTransformer. A run either goes on its own thread via
 * start() or on the caller's thread via execute(), which transforms and then waits.
 */
package com.welrozo.xslt;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;

public abstract class XsltTransformer {
	public static String SAXON1_NAME = "saxon1";
	public static String SAXON2_NAME = "saxon2";
	public static String XALAN_NAME = "xalan";

	/**
	 * Default engine; it matches SAXON1_NAME, so setup() without setEngineName picks the
	 * XsltTracer branch.
	 */
	String engineName = "saxon1";

	BreakpointList settings = null;
	BreakpointList fallbackSettings = null;

	TraceBase engine = null;

	String stylesheet   = null;
	String source       = null;
	String output       = null;
	OutputStream outputStream = null;
	OutputStream errorStream  = null;
	Hashtable parameters = null;

	boolean debug = false;
	/**
	 * Stored by setOptions only; no method here passes it to the engine.
	 */
	int timeoutMillis = 3000;
	int retryCount = 0;

	public XsltTransformer() {
		this.settings = new BreakpointList();
		this.fallbackSettings = new BreakpointList();
	}

	public XsltTransformer( BreakpointList settings, BreakpointList fallbackSettings) {
		this.settings = settings;
		this.fallbackSettings = fallbackSettings;
	}

	/**
	 * Values set on this object after setup() are not pushed again; call setup() again to rebuild
	 * the engine with them.
	 */
	public synchronized void setup() {
		engine = createEngine( engineName);
		engine.setEngineName( engineName);
		engine.setTransformer( this);

		engine.setStylesheet( stylesheet);
		engine.setSource( source);
		engine.setOutput( output);
        engine.setOutputStream( outputStream);
        engine.setErrorStream( errorStream);
		engine.setParameters( parameters);
	}

	public void setOptions( boolean debug, int timeout) {
		this.debug = debug;
		this.timeoutMillis = timeout;
	}

	public boolean isDebug() { 
		return debug;
	}

	// Runs the engine on a new thread unless it is already running.
	public synchronized void start() {
		// Guards against a second thread running the same engine; the check and the thread start
		// share this object's lock with setup().
		if ( !engine.isRunning()) {
		  	// The engine is run as a Runnable, so the transformation proceeds while the caller
		  	// returns at once.
		  	new Thread( engine).start();
		}
	}
	
	/**
	 * Matching ignores case, so "XALAN" selects StylesheetTracer; an unknown name leaves the
	 * engine field as it was, which is null before the first setup().
	 */
	public TraceBase createEngine( String engineName) {
		if ( engineName.equalsIgnoreCase( SAXON1_NAME)) {
			// Assigns the field as well as returning it, so setup() stores the engine twice to the
			// same field.
			this.engine = new XsltTracer( settings, fallbackSettings);
		} else if ( engineName.equalsIgnoreCase( SAXON2_NAME)) {
			this.engine = new Saxon2Engine( settings, fallbackSettings);
		} else if ( engineName.equalsIgnoreCase( XALAN_NAME)) {
			this.engine = new StylesheetTracer( settings, fallbackSettings);
		}	
		return engine;
	}
	
	public abstract void dispatch( int evt, ElementInfo ei);

    public abstract void startElement( String name, int location);
    public abstract void endElement( String name, int location);
    public abstract void processText( String s, int location);
    public abstract void handleAttribute(String name, int location);
    public abstract void emitMessage( String s);
    public abstract void emitText( String s);
    public abstract void reportError( String msg, int line, String filename, int column); 
    public abstract void finishDocument();
    public abstract void handleException( Exception e);
    public abstract void flush();

    public abstract void setMode(int mode);

    /**
     * Blocks the caller until the engine finishes; exceptions other than interruption reach
     * handleException instead of the caller.
     */
    public void execute() {
		transform();
		awaitFinish();
	}
	
	public void setEngineName( String engine) {
		this.engineName = engine;
	}
	
	public void setStylesheet( String templates) {
		this.stylesheet = templates;
	}

	public void setSource( String source) {
		this.source = source;
	}
	
	public void setOutput( String output) {
		this.output = output;
	}
	
	public void setOutputStream( OutputStream stream) {
		this.outputStream = stream;
	}
	
	public void setErrorStream( OutputStream stream) {
		this.errorStream = stream;
	}
	
	public void transform() {
		engine.transform();
	}
    
	public void awaitFinish() {
		try {
			// Interruption ends the wait with the thread's interrupt flag set; any other exception
			// is passed to handleException.
			awaitEngine();
        } catch (InterruptedException ie) {
        	Thread.currentThread().interrupt();
        } catch (Exception ex) {
        	handleException( ex);
        }
    }

	public void resume() {
    	// Same value as markReady() passes, so the two calls leave the engine in the same state.
    	engine.setState( 1);
    }
    
	public void suspend() {
    	engine.setState( 2);
    }
    
	public void markReady() {
    	engine.setState( 1);
    }
    
	public void markStopped() {
    	engine.setState( 4);
    }

	public synchronized void abort() {
    	engine.setState( TraceBase.STATE_ABORT);
    }
    
	public synchronized void markClosed() {
    	engine.setState( TraceBase.STATE_CLOSED);
    }
 
	public void awaitEngine() throws InterruptedException {
        engine.awaitCompletion();
    }

	public void closeEngine() {
    	engine.close();
    }
    
	public void setIncremental( boolean b) {
        engine.setIncremental( b);
    }

	public boolean isReady() {
    	return engine.isReady();
    }

	public void setTrace( boolean b) {
    	engine.setTrace( b);
    }

	public boolean hasErrors() {
    	return engine.hasErrors();
    }
    
	public String getProperty( String prop) {
    	return engine.getProperty( prop);
    }

	public void setState( int state) {
		engine.setState( state);
	}
    
	public Vector getMessages() {
		return engine.getMessages();
	}
    
	public HashMap getParameters() {
    	return engine.getParameters();
    }
	    
	public Vector getNodes() {
    	return engine.getNodes();
    }
	    
	public Vector getErrors() {
    	return engine.getErrors();
    }
	    
	public Vector getOutputs() {
    	return engine.getOutputs();
    }
	    
	public Vector getTemplates() {
    	return engine.getTemplates();
    }
 
	public Vector getElements() {
    	return engine.getElements();
    }
	    
	public Vector getAttributes() {
    	return engine.getAttributes();
    }
	    
	public Vector getLines() {
		return engine.getLines();
	}
		    
	public Vector getNamespaces() {
    	return engine.getNamespaces();
    }
	    
	public Vector getExtensions() {
    	return engine.getExtensions();
    }
	    
	public Vector getGlobalVariables() {
		return engine.getGlobalVariables();
	}

	public Vector getLocalVariables() {
		return engine.getLocalVariables();
	}

	public Stack getElementStack() {
    	// Returns the engine's own stack, not a copy, so changes by the caller or the running
    	// thread are seen by both.
    	return engine.elementStack;
    }
	    
	public Stack getNodeStack() {
    	return engine.nodeStack;
    }
	    
	public Stack getContextStack() {
    	return engine.contextStack;
    }

	public TreeMap getSortedParameters() { return null; }

	public TreeMap getSortedOptions()  { return null; }

	public void setProperty( String key, String value) {
		setProperty( key, value, false);
    }
	    
	/**
	 * The table is created on first use and a repeated key replaces its old value; Hashtable
	 * rejects null keys and values with NullPointerException. If parameters was null when setup()
	 * ran, the engine was given null and does not see this new table.
	 */
	public void setProperty( String key, String value, boolean perSource) {
		if ( parameters==null) {
			parameters = new Hashtable();
		}
		
		parameters.put( key, value);
    }
	    
	public String getDefaultProperty( String key) {
    	return null;
    }

	public boolean isSupported( String b) {
    	return false;
    }
	
	/**
	 * Shares this object's lock with setup(), start(), abort() and markClosed(), so it does not
	 * read status while the engine is being replaced.
	 */
	public synchronized int getStatus() {
		return engine.getStatus();
	}
}
