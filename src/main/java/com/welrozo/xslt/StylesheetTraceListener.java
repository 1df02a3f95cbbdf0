package com.welrozo.xslt;

import java.util.Stack;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.SourceLocator;

import org.apache.xalan.templates.Constants;
import org.apache.xalan.templates.ElemCopy;
import org.apache.xalan.templates.ElemElement;
import org.apache.xalan.templates.ElemLiteralResult;
import org.apache.xalan.templates.ElemTemplate;
import org.apache.xalan.templates.ElemTemplateElement;
import org.apache.xalan.templates.ElemVariable;
import org.apache.xalan.trace.EndSelectionEvent;
import org.apache.xalan.trace.GenerateEvent;
import org.apache.xalan.trace.SelectionEvent;
import org.apache.xalan.trace.TraceListenerEx2;
import org.apache.xalan.trace.TracerEvent;
import org.apache.xml.dtm.DTM;
import org.apache.xpath.XPathContext;
import org.w3c.dom.Node;

/**
 * Xalan trace listener: keeps the executing stylesheet elements on the shared element stack
 * and reports instructions and the current input node to the tracer. Variables and params stay
 * on the stack until their parent ends, so that StylesheetTracer can read them.
 */
public class StylesheetTraceListener implements TraceListenerEx2 {
	private StylesheetTracer tracer = null;
	private int sessionState = 0;
	private Stack elementStack = null;
	private BreakpointList breakpoints = null;
	private int stepMode = 0;
	private int stepDepth = 0;
	private XsltTransformer outputListener = null;
	private XsltTransformer sourceListener = null;
	private XsltTransformer templateListener = null;
	private Object traceLock = null;
	private LocationInfo currentLocation = null;
	private ErrorListener errorListener = null;
	private String inputName = null;

	public StylesheetTraceListener() {
	}

	public void setTracer( StylesheetTracer tracer) {
		this.tracer = tracer;
	}

	public void setSessionState( int state) {
		this.sessionState = state;
	}

	public void setElementStack( Stack stack) {
		this.elementStack = stack;
	}

	public void setBreakpoints( BreakpointList breakpoints) {
		this.breakpoints = breakpoints;
	}

	public void setStepMode( int mode) {
		this.stepMode = mode;
	}

	public void setStepDepth( int depth) {
		this.stepDepth = depth;
	}

	public void setOutputListener( XsltTransformer listener) {
		this.outputListener = listener;
	}

	public void setSourceListener( XsltTransformer listener) {
		this.sourceListener = listener;
	}

	public void setTemplateListener( XsltTransformer listener) {
		this.templateListener = listener;
	}

	public void setTraceLock( Object lock) {
		this.traceLock = lock;
	}

	public void setCurrentLocation( LocationInfo location) {
		this.currentLocation = location;
	}

	public void setErrorListener( ErrorListener listener) {
		this.errorListener = listener;
	}

	public void setInputName( String name) {
		this.inputName = name;
	}

	public void trace( TracerEvent ev) {
		ElemTemplateElement element = ev.m_styleNode;

		if ( element instanceof ElemTemplate) {
			XPathContext context = ev.m_processor.getXPathContext();
			int node = context.getCurrentNode();
			DTM dtm = context.getDTM( node);
			SourceLocator locator = dtm.getSourceLocatorFor( node);
			
			if ( locator != null) {
				tracer.enterSource( dtm.getNodeName( node), locator.getSystemId(), locator.getLineNumber(), locator.getColumnNumber());
			} else {
				tracer.enterSource( dtm.getNodeName( node), inputName, -1, -1);
			}
		}

		elementStack.push( element);
		tracer.enterInstruction( element.getNodeName(), element.getSystemId(), element.getLineNumber(), -1);

		if ( element instanceof ElemLiteralResult) {
			tracer.startOutput( element.getNodeName(), element.getSystemId(), element.getLineNumber(), -1);
		} else if ( element instanceof ElemCopy && ev.m_sourceNode.getNodeType() == Node.ELEMENT_NODE) {
			tracer.startOutput( ev.m_sourceNode.getNodeName(), element.getSystemId(), element.getLineNumber(), -1);
		} else if ( element.getXSLToken() == Constants.ELEMNAME_ELEMENT) {
			// the name is evaluated here, as the serializer reports a start tag only once it is complete
			XPathContext context = ev.m_processor.getXPathContext();
			String name = null;

			try {
				name = ((ElemElement)element).getName().evaluate( context, context.getCurrentNode(), element);
			} catch ( Exception e) {
			}

			tracer.startOutput( name, element.getSystemId(), element.getLineNumber(), -1);
		}
	}

	public void traceEnd( TracerEvent ev) {
		ElemTemplateElement element = ev.m_styleNode;

		if ( !(element instanceof ElemVariable)) {
			// variables and params above this element go out of scope with it
			while ( !elementStack.isEmpty()) {
				if ( elementStack.pop() == element) {
					break;
				}
			}
		}

		if ( element instanceof ElemLiteralResult || element.getXSLToken() == Constants.ELEMNAME_ELEMENT || element instanceof ElemCopy && ev.m_sourceNode.getNodeType() == Node.ELEMENT_NODE) {
			tracer.endOutput();
		}

		tracer.leaveInstruction();

		if ( element instanceof ElemTemplate) {
			tracer.leaveSource();
		}
	}

	public void selected( SelectionEvent ev) {
	}

	public void selectEnd( EndSelectionEvent ev) {
	}

	public void generated( GenerateEvent ev) {
	}
}
