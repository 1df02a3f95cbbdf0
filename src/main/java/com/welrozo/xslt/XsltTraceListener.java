package com.welrozo.xslt;

import com.icl.saxon.Context;
import com.icl.saxon.NodeHandler;
import com.icl.saxon.om.NodeInfo;
import com.icl.saxon.style.LiteralResultElement;
import com.icl.saxon.style.StyleElement;
import com.icl.saxon.style.XSLCopy;
import com.icl.saxon.style.XSLElement;
import com.icl.saxon.trace.TraceListener;

import java.util.Stack;
import java.util.Vector;

/**
 * Saxon 6.5 trace listener: keeps the template stack of TemplateFrames and reports every
 * instruction and source node to the tracer, which stops there when asked to.
 */
public class XsltTraceListener implements TraceListener {
	private XsltTracer tracer = null;
	private Stack templateStack = null;
	private BreakpointList breakpoints = null;
	private BreakpointList traceBreakpoints = null;
	private Vector traceList = null;
	private Vector outputList = null;
	private boolean stepInto = false;
	private boolean stepOver = false;
	private boolean stepOut = false;
	private boolean stopped = false;
	private boolean traceOutput = true;

	public XsltTraceListener() {
	}

	public void setTracer( XsltTracer tracer) {
		this.tracer = tracer;
	}

	public void setTemplateStack( Stack stack) {
		this.templateStack = stack;
	}

	public void setBreakpoints( BreakpointList breakpoints) {
		this.breakpoints = breakpoints;
	}

	public void setTraceBreakpoints( BreakpointList breakpoints) {
		this.traceBreakpoints = breakpoints;
	}

	public void setTraceList( Vector list) {
		this.traceList = list;
	}

	public void setOutputList( Vector list) {
		this.outputList = list;
	}

	public void setStepInto( boolean step) {
		this.stepInto = step;
	}

	public void setStepOver( boolean step) {
		this.stepOver = step;
	}

	public void setStepOut( boolean step) {
		this.stepOut = step;
	}

	public void setStopped( boolean stopped) {
		this.stopped = stopped;
	}

	public void setTraceOutput( boolean trace) {
		this.traceOutput = trace;
	}

	/**
	 * Returns the message followed by the stylesheet location of the current instruction.
	 */
	public String formatTrace( String message) {
		if ( templateStack == null || templateStack.isEmpty()) {
			return message;
		}

		StyleElement element = ((TemplateFrame)templateStack.peek()).getStyleElement();
		
		return message + " [" + element.getDisplayName() + ", " + element.getSystemId() + ":" + element.getLineNumber() + "]";
	}

	public void open() {
		templateStack.clear();
	}

	public void close() {
	}

	public void toplevel( NodeInfo element) {
	}

	public void enterSource( NodeHandler handler, Context context) {
		NodeInfo node = context.getCurrentNodeInfo();
		
		tracer.enterSource( node.getDisplayName(), node.getSystemId(), node.getLineNumber(), -1);
	}

	public void leaveSource( NodeHandler handler, Context context) {
		tracer.leaveSource();
	}

	public void enter( NodeInfo element, Context context) {
		if ( element instanceof StyleElement) {
			templateStack.push( new TemplateFrame( context, (StyleElement)element));
		}

		tracer.enterInstruction( element.getDisplayName(), element.getSystemId(), element.getLineNumber(), -1);

		if ( element instanceof LiteralResultElement) {
			tracer.startOutput( element.getDisplayName(), element.getSystemId(), element.getLineNumber(), -1);
		} else if ( element instanceof XSLCopy && context.getCurrentNodeInfo().getNodeType() == NodeInfo.ELEMENT) {
			tracer.startOutput( context.getCurrentNodeInfo().getDisplayName(), element.getSystemId(), element.getLineNumber(), -1);
		} else if ( element instanceof XSLElement) {
			// the trace comes before xsl:element evaluates its name, so the name is evaluated here
			String name = null;

			try {
				name = ((StyleElement)element).makeAttributeValueTemplate( element.getAttributeValue( "", "name")).evaluateAsString( context);
			} catch ( Exception e) {
			}

			tracer.startOutput( name, element.getSystemId(), element.getLineNumber(), -1);
		}
	}

	public void leave( NodeInfo element, Context context) {
		if ( element instanceof StyleElement && !templateStack.isEmpty()) {
			templateStack.pop();
		}

		if ( element instanceof LiteralResultElement || element instanceof XSLElement || element instanceof XSLCopy && context.getCurrentNodeInfo().getNodeType() == NodeInfo.ELEMENT) {
			tracer.endOutput();
		}

		tracer.leaveInstruction();
	}
}
