package com.welrozo.xslt;

import com.icl.saxon.Bindery;
import com.icl.saxon.Binding;
import com.icl.saxon.Context;
import com.icl.saxon.Controller;
import com.icl.saxon.TransformerFactoryImpl;
import com.icl.saxon.expr.StaticContext;
import com.icl.saxon.expr.Value;
import com.icl.saxon.output.MessageEmitter;
import com.icl.saxon.style.StyleElement;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;

public class XsltTracer extends TraceBase {
	XsltTraceListener traceListener = null;	
	MessageEmitter	messageEmitter = null;

	// ----------------------------------------------------------------------
	
	/**
	 * The constructor for the tracer.
	 */	
	public XsltTracer( BreakpointList  breakpoints, 
				       BreakpointList traceBreakpoints) {

		super( breakpoints, traceBreakpoints);
	}

	// ----------------------------------------------------------------------
	
	/**
	 * The method for creating the transformer factory for the transformer.
	 */	
	public TransformerFactory createTransformerFactory() {
		// Saxon's factory is used so that the transformer it builds is a Controller, which
		// installTraceListener and dispose both cast to.
		return (TransformerFactory) new TransformerFactoryImpl();
	}
	
	// ----------------------------------------------------------------------
	
	/**
	 * The method for installing the TraceListener for the transformer.
	 */	
	public Transformer installTraceListener( Transformer transformer) {
		// The transformer must be a Saxon Controller or the cast below throws. The listener gets
		// the tracer's shared state before it is attached to the controller.
		traceListener = new XsltTraceListener();

		traceListener.setTracer( this);
		traceListener.setTemplateStack( templateStack);
		traceListener.setBreakpoints( breakpoints);
		traceListener.setTraceBreakpoints( traceBreakpoints);
		traceListener.setTraceList( traceList);
		traceListener.setOutputList( outputList);
		traceListener.setStepInto( stepInto);
		traceListener.setStepOver( stepOver);
		traceListener.setStepOut( stepOut);
		traceListener.setStopped( stopped);
		traceListener.setTraceOutput( traceOutput);

		Controller controller = (Controller) transformer;
		
		controller.setTraceListener( traceListener);
		
		// Messages are routed to the output only when one is set; otherwise no emitter is set
		// here.
		if (output != null) {
			messageEmitter = new MessageEmitter();
			
			messageEmitter.setWriter( new PrintWriter( output));
			messageEmitter.setOutputStream( output);
			
   		    controller.setMessageEmitter( messageEmitter);
		}
		
		controller.setLineNumbering( true);
		
		return transformer;
	}

	// ----------------------------------------------------------------------
	
	/**
	 * Returns a vector containing the local variables and parameters for the 
	 * current stack position.
	 */	
	public Vector getLocalVariables() {
		// Check for the templates...
		if (templateStack == null) {
			// Returns null, not an empty vector, when no template frame is available; a frame
			// without parameters gives an empty vector.
			return null;
		}
				
		// Check for the templates...
		if (templateStack.size() == 0) {
			return null;
		}
		
		Vector variableList = new Vector();

		// Get the current frame...
		TemplateFrame frame = (TemplateFrame) templateStack.peek();
				
		if (frame == null) {
			return null;
		}
		
		// Index 1 of the returned pair holds the local names and index 0 the global names.
		Enumeration enums[] = frame.styleElement.getVariableNames();
		
		// Enumerate through the local names...
		while (enums[1].hasMoreElements()) {
			String name = (String) enums[1].nextElement();
			
			// Create the VariableInfo and add it to the vector...
			variableList.add( loadVariable( frame, name.substring( name.indexOf( '^') + 1)));
		}
		
		return variableList;
	}

	// ----------------------------------------------------------------------
	
	/**
	 * Returns a vector containing the global variables and parameters.
	 */	
	public Vector getGlobalVariables() {
		// Check for the templates...
		if (templateStack == null) {
			return null;
		}
				
		// Check for the templates...
		if (templateStack.size() == 0) {
			return null;
		}
		
		Vector variableList = new Vector();

		// Get the current frame...
		TemplateFrame frame = (TemplateFrame) templateStack.peek();
				
		if (frame == null) {
			return null;
		}
		
		Enumeration enums[] = frame.styleElement.getVariableNames();
		
		// Enumerate through the global names...
		while (enums[0].hasMoreElements()) {
			String name = (String) enums[0].nextElement();
			
			// Create the VariableInfo and add it to the vector...
			variableList.add( loadVariable( frame, name.substring( name.indexOf( '^') + 1)));
		}
		
		return variableList;
	}


	// ----------------------------------------------------------------------
	
	/**
	 * The method for creating the variable information.
	 */	
	public VariableInfo loadVariable( TemplateFrame frame, String name) {
		// A missing context, static context or binding, or any exception during lookup, returns
		// the VariableInfo with only what was set so far.
		Context			context 		= frame.context;
		int 			type    		= -1;
		String 			value   		= "";	
		VariableInfo	variable = new VariableInfo( name);
		
		// Check for the Context...
		if (context == null) {
			return variable;
		}
		
		StyleElement 	styleElement = frame.styleElement;
		context.getController();

		StaticContext 	staticContext = context.getStaticContext();

		if (staticContext == null) {
			return variable;
		}

		try {
		    Bindery bindery = context.getBindery();
		    
		    // The name becomes a name code in the static context before its binding is looked up
		    // in the current bindery frame.
		    Binding binding = styleElement.getVariableBinding( staticContext.makeNameCode( name, false));
		    if (binding != null) {
			    Value val = bindery.getValue( binding, bindery.getFrameId());
			    if (val != null) {
				    variable.setValue( val.asString());
					variable.setType( mapDataType( val.getDataType()));
			    }
		    }
		} catch (Exception e) { }

		return variable;
	}

	// ----------------------------------------------------------------------
	
	/**
	 * Returns the formatted trace message with substituted parameter values.
	 */	
	public String formatTrace( String message) {
		// installTraceListener must have run first, since traceListener is null until then.
		return traceListener.formatTrace( message);
	}

	// ----------------------------------------------------------------------
	
	/**
	 * Maps the Saxon data type constants to our internal ones.
	 */	
	public static int mapDataType( int xpathType) {
		switch (xpathType) {
			// Worked mapping: 1 to 2, 2 to 3, 3 to 1, 4 to 4, 6 to 5; any other code, such as 5,
			// gives -1.
			case 1 :
				return 2;
			case 2 :
				return 3;
			case 3 :
				return 1;
			case 4 :
				return 4;
			case 6 :
				return 5;
		}
		return -1;
	}
	
	// ----------------------------------------------------------------------
	
	/**
	 * Cleans up the tracer.
	 */	
	public void dispose() {
		// super.dispose runs first and transformer is read afterwards, so it must still be set and
		// be a Controller.
		super.dispose();

		Controller controller = (Controller) transformer;
				
		controller.removeTraceListener( traceListener);
		controller.setMessageEmitter( null);
		controller.clearDocumentPool();
		
		// The emitter only exists when an output was set.
		if (messageEmitter != null) {
			messageEmitter.setWriter( null);
			messageEmitter.setOutputStream( null);
		}

		// The emitter field is cleared even when none was created, so a later install starts
		// without one.
		messageEmitter = null;
		transformer = null;
	}
}
