package com.welrozo.xslt;

import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;

import net.sf.saxon.Controller;
import net.sf.saxon.TransformerFactoryImpl;
import net.sf.saxon.event.MessageEmitter;
import net.sf.saxon.event.ProxyReceiver;
import net.sf.saxon.event.SequenceReceiver;
import net.sf.saxon.expr.StackFrame;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.instruct.Bindery;
import net.sf.saxon.instruct.SlotManager;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.NamespaceConstant;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.ValueRepresentation;
import net.sf.saxon.style.StandardNames;
import net.sf.saxon.trace.InstructionInfo;
import net.sf.saxon.trace.Location;
import net.sf.saxon.trace.TraceListener;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.Type;
import net.sf.saxon.value.BooleanValue;
import net.sf.saxon.value.NumericValue;
import net.sf.saxon.value.StringValue;
import net.sf.saxon.value.Value;

/**
 * Tracer for Saxon 8 (XSLT 2.0) transformations.
 */
public class Saxon2Engine extends TraceBase {
	private Saxon2TraceListener listener = null;
	private Controller controller = null;

	public Saxon2Engine( BreakpointList breakpoints, BreakpointList traceBreakpoints) {
		super( breakpoints, traceBreakpoints);
	}

	/**
	 * The listener is set on the configuration before the stylesheet is compiled, so that
	 * Saxon compiles it with trace calls.
	 */
	public TransformerFactory createTransformerFactory() {
		TransformerFactoryImpl factory = new TransformerFactoryImpl();
		listener = new Saxon2TraceListener();
		factory.getConfiguration().setTraceListener( listener);
		factory.getConfiguration().setLineNumbering( true);

		return factory;
	}

	public Transformer installTraceListener( Transformer transformer) {
		controller = (Controller)transformer;
		
		if ( controller.getTraceListener() == null) {
			controller.addTraceListener( listener);
		}

		// xsl:message text goes to the message stream when one is set
		if ( output != null) {
			MessageEmitter emitter = new MessageEmitter();
			emitter.setWriter( new OutputStreamWriter( output));
			controller.setMessageEmitter( emitter);
		}

		return transformer;
	}

	public Vector getGlobalVariables() {
		Vector variables = new Vector();

		if ( controller != null) {
			Bindery bindery = controller.getBindery();
			
			if ( bindery != null && bindery.getGlobalVariableMap() != null) {
				addVariables( variables, bindery.getGlobalVariableMap(), bindery.getGlobalVariables());
			}
		}

		return variables;
	}

	public Vector getLocalVariables() {
		Vector variables = new Vector();

		if ( !templateStack.isEmpty()) {
			StackFrame frame = ((XPathTemplateFrame)templateStack.peek()).getContext().getStackFrame();
			
			if ( frame != null && frame.getStackFrameMap() != null) {
				addVariables( variables, frame.getStackFrameMap(), frame.getStackFrameValues());
			}
		}

		return variables;
	}

	private void addVariables( Vector variables, SlotManager map, ValueRepresentation[] values) {
		NamePool pool = controller.getNamePool();
		List names = map.getVariableMap();

		for ( int i = 0; i < names.size() && values != null && i < values.length; i++) {
			int code = ((Integer)names.get( i)).intValue();

			// slots that Saxon adds for itself, such as the one for current(), are left out
			if ( pool.getDisplayName( code) == null || NamespaceConstant.SAXON.equals( pool.getURI( code))) {
				continue;
			}

			VariableInfo info = new VariableInfo( pool.getDisplayName( code));
			ValueRepresentation value = values[i];

			if ( value != null) {
				try {
					info.setValue( Value.asValue( value).getStringValue());
				} catch ( Exception e) {
				}

				info.setType( mapValueType( value));
			}

			variables.addElement( info);
		}
	}

	/**
	 * Maps a value onto the data types of VariableInfo: 1 string, 2 boolean, 3 number, 4 node
	 * set, 5 object.
	 */
	static int mapValueType( ValueRepresentation value) {
		if ( value instanceof StringValue) {
			return 1;
		} else if ( value instanceof BooleanValue) {
			return 2;
		} else if ( value instanceof NumericValue) {
			return 3;
		} else if ( value instanceof NodeInfo || value instanceof Value && !(value instanceof net.sf.saxon.value.AtomicValue)) {
			return 4;
		}
		
		return 5;
	}

	public void dispose() {
		super.dispose();

		if ( controller != null) {
			controller.removeTraceListener( listener);
			controller.clearDocumentPool();
		}

		controller = null;
		transformer = null;
	}

	/**
	 * Keeps the frames of the running instructions and reports them, and the current input
	 * nodes, to the engine.
	 */
	private class Saxon2TraceListener implements TraceListener {
		public void open() {
			templateStack.clear();
		}

		public void close() {
		}

		public void enter( InstructionInfo info, XPathContext context) {
			XPathTemplateFrame frame = new XPathTemplateFrame( context, null);

			// a template's frame keeps the template's name, or its match pattern
			if ( info.getConstructType() == StandardNames.XSL_TEMPLATE) {
				frame.setTemplate( true);
				frame.setName( (String)( info.getProperty( "name") != null ? info.getProperty( "name") : info.getProperty( "match")));
			}

			templateStack.push( frame);
			enterInstruction( getName( info, context), info.getSystemId(), info.getLineNumber(), -1);

			if ( info.getConstructType() == Location.LITERAL_RESULT_ELEMENT) {
				startOutput( getName( info, context), info.getSystemId(), info.getLineNumber(), -1);
			} else if ( isCopiedElement( info, context)) {
				startOutput( ((NodeInfo)context.getContextItem()).getDisplayName(), info.getSystemId(), info.getLineNumber(), -1);
			} else if ( info.getConstructType() == StandardNames.XSL_ELEMENT) {
				// xsl:element evaluates its name only as it starts the element
				context.setReceiver( new OutputWatch( info, context));
			}
		}

		public void leave( InstructionInfo info) {
			XPathContext context = null;

			if ( !templateStack.isEmpty()) {
				context = ((XPathTemplateFrame)templateStack.pop()).getContext();
			}

			if ( info.getConstructType() == StandardNames.XSL_ELEMENT && context.getReceiver() instanceof OutputWatch) {
				// the element was built as a value, apart from this output, and was not reported
				context.setReceiver( (SequenceReceiver)((OutputWatch)context.getReceiver()).getUnderlyingReceiver());
			} else if ( info.getConstructType() == Location.LITERAL_RESULT_ELEMENT || info.getConstructType() == StandardNames.XSL_ELEMENT || isCopiedElement( info, context)) {
				endOutput();
			}

			leaveInstruction();
		}

		public void startCurrentItem( Item item) {
			if ( item instanceof NodeInfo) {
				NodeInfo node = (NodeInfo)item;
				enterSource( node.getDisplayName(), node.getSystemId(), node.getLineNumber(), -1);
			}
		}

		public void endCurrentItem( Item item) {
			if ( item instanceof NodeInfo) {
				leaveSource();
			}
		}

		/** xsl:copy starts an element only when the context item is one. */
		private boolean isCopiedElement( InstructionInfo info, XPathContext context) {
			return info.getConstructType() == StandardNames.XSL_COPY && context.getContextItem() instanceof NodeInfo && ((NodeInfo)context.getContextItem()).getNodeKind() == Type.ELEMENT;
		}

		private String getName( InstructionInfo info, XPathContext context) {
			int type = info.getConstructType();

			if ( type == Location.LITERAL_RESULT_ELEMENT && info.getObjectNameCode() != -1) {
				return context.getController().getNamePool().getDisplayName( info.getObjectNameCode());
			}

			// expressions and variables, which StandardNames (up to 1023) has no name for, are
			// named by the template they run in
			for ( int i = templateStack.size() - 1; type > 1023 && i >= 0; i--) {
				if ( ((XPathTemplateFrame)templateStack.elementAt( i)).isTemplate()) {
					return ((XPathTemplateFrame)templateStack.elementAt( i)).getName();
				}
			}
			
			try {
				return type > 1023 ? "instruction" : StandardNames.getDisplayName( type);
			} catch ( Exception e) {
				return "instruction";
			}
		}
	}

	/**
	 * Stands before the output of an xsl:element: it reports the element under the name the
	 * instruction gives it as it starts it, and hands the output back.
	 */
	private class OutputWatch extends ProxyReceiver {
		private InstructionInfo info = null;
		private XPathContext context = null;

		OutputWatch( InstructionInfo info, XPathContext context) {
			this.info = info;
			this.context = context;
			setUnderlyingReceiver( context.getReceiver());
		}

		public void startElement( int nameCode, int typeCode, int locationId, int properties) throws XPathException {
			context.setReceiver( (SequenceReceiver)nextReceiver);
			startOutput( context.getController().getNamePool().getDisplayName( nameCode), info.getSystemId(), info.getLineNumber(), -1);
			nextReceiver.startElement( nameCode, typeCode, locationId, properties);
		}
	}
}
