/*
 * Debugs Xalan transformations. It builds a transformer factory that records stylesheet source
 * locations, attaches a StylesheetTraceListener to a transformer compiled from it, and reads local
 * and global variables off that transformer's variable stack as VariableInfo lists. The listener
 * is handed the state inherited from TraceBase: session state, element stack, breakpoints, step
 * settings, listeners, lock and current location. Calls must run in order:
 * createTransformerFactory, then installTraceListener, then the variable queries, and finally
 * dispose, which detaches the listener.
 */
package com.welrozo.xslt;

import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;

import org.apache.xalan.processor.TransformerFactoryImpl;
import org.apache.xalan.templates.ElemTemplateElement;
import org.apache.xalan.templates.ElemVariable;
import org.apache.xalan.templates.StylesheetRoot;
import org.apache.xalan.trace.TraceManager;
import org.apache.xalan.transformer.TransformerImpl;
import org.apache.xpath.VariableStack;
import org.apache.xpath.objects.XNodeSet;
import org.apache.xpath.objects.XObject;

public class StylesheetTracer extends TraceBase {
	/**
	 * Public so the caller can compile the stylesheet from this same factory; each
	 * createTransformerFactory call replaces it.
	 */
	public TransformerFactory transformerFactory = null;
	
	/**
	 * This field and transformerImpl are set by installTraceListener and cleared by dispose; the
	 * variable queries read both.
	 */
	StylesheetRoot stylesheetRoot = null;
	
	TransformerImpl transformerImpl = null;
	
	StylesheetTraceListener listener = null;
	
	public StylesheetTracer( BreakpointList qTemplateDebugger, 
								BreakpointList qTransformerDebugger) {
		super( qTemplateDebugger, qTransformerDebugger);
	}
	
	/**
	 * Asks for source locations before the stylesheet is compiled, so that the transformer
	 * built from this factory records them.
	 */
	public TransformerFactory createTransformerFactory() {
		transformerFactory = new TransformerFactoryImpl( );
		((TransformerFactoryImpl)transformerFactory).setAttribute("http://xml.apache.org/xalan/properties/source-location", Boolean.TRUE);
		
		return transformerFactory;
	}

	/**
	 * Attaches a trace listener, sharing this tracer's state, to the given Xalan transformer.
	 */
	public Transformer installTraceListener( Transformer newJavaTransformer) {
		listener = new StylesheetTraceListener();
		listener.setTracer( this);
		listener.setSessionState( sessionState);
		listener.setElementStack( elementStack);
		listener.setBreakpoints( breakpoints);
		listener.setStepMode( stepMode);
		listener.setStepDepth( stepDepth);
		listener.setOutputListener( outputListener);
		listener.setSourceListener( sourceListener);
		listener.setTemplateListener( templateListener);
		listener.setTraceLock( traceLock);
		listener.setCurrentLocation( currentLocation);
		listener.setErrorListener( errorListener);
		listener.setInputName( getInputName());

		// The cast assumes a Xalan transformer, such as one built from createTransformerFactory's
		// factory; any other Transformer throws ClassCastException here.
		transformerImpl = (TransformerImpl) newJavaTransformer;
		stylesheetRoot = transformerImpl.getStylesheet();
		
		TraceManager traceManager = transformerImpl.getTraceManager();
		
		// A failure to register is swallowed, so the transformer is still returned but the
		// listener receives no trace events.
		try {
			traceManager.addTraceListener( listener);
		} catch (Exception e) {
		}
		
		return newJavaTransformer;
	}

	/**
	 * Collects the local variables and params of the innermost template, walking the element stack from the top.
	 */
	public Vector collectStackVariables() {
		// Returns null, not an empty Vector, when there is no element stack or it is empty, so
		// callers must handle null.
		if ( elementStack == null) {
			return null;
		} else if ( elementStack.size() == 0) {
			return null;
		}
		
		Vector variables = new Vector();
	
		// Needs transformerImpl, which only installTraceListener sets.
		VariableStack varStack = transformerImpl.getXPathContext().getVarStack();
		
		// Walks from the innermost element outward and stops at the first element named template.
		// Only variables and params declared inside the current template are listed, innermost
		// first. With no template on the stack, it collects every variable and param it passes.
		for ( int i = elementStack.size() - 1; i >= 0; i--) {
			ElemTemplateElement element = (ElemTemplateElement)elementStack.get( i); 

			if ( element.getNodeName().equals("template")) {
				return variables;
			} else if ( element.getNodeName().equals("variable") || element.getNodeName().equals("param")) {
				ElemVariable var = (ElemVariable)element;
				String name = var.getName().getLocalName();
				
				String value = "";
				int index = var.getIndex();
				int frame = varStack.getStackFrame();
				XObject stackValue = null;
				
				// Top-level variables are not read here and keep an empty value. A local read that
				// throws also leaves stackValue null.
				if ( !var.getIsTopLevel()) {
					try {
						stackValue = varStack.getLocalVariable( index, frame);
					} catch ( Exception e) {}
				}

				if ( stackValue != null) {
					// XObject type codes
					switch ( stackValue.getType()) {
						// Codes 0 to 3 are rendered with toString, code 4 is cast to XNodeSet and
						// rendered by its string value, and 600 becomes UNRESOLVED. Any other code
						// leaves the value empty.
						case 0:
						case 1:
						case 2:
						case 3:
							value = stackValue.toString();
							break;
						case 4: {
							value = ((XNodeSet)stackValue).xstr().toString();
							break;
						}
						case 600: {
							value = "UNRESOLVED";
							break;
						}
					}					
				} 

				// A missing stack value goes through code 0 and so maps to KIND_UNKNOWN.
				variables.add( new VariableInfo( name, value, mapTypeCode( stackValue != null ? stackValue.getType() : 0)));
			}
		}
		
		return variables;
	}
	
	/**
	 * Collects the stylesheet's global variables and params with their current values.
	 */
	public Vector getComposedVariables() {
		Vector variables = new Vector();
		
		// Unlike collectStackVariables, every early exit here returns an empty Vector rather than
		// null, for instance before installTraceListener has set stylesheetRoot.
		if ( stylesheetRoot == null) {
			return variables;
		}
		
		Vector vars = stylesheetRoot.getVariablesAndParamsComposed();
		
		if ( vars == null) {
			return variables;
		}
		
		VariableStack varStack = transformerImpl.getXPathContext().getVarStack();
		
		if ( varStack == null) {
			return variables;
		}
		
		// Keeps the order of the composed list and skips null entries. An entry without a name
		// yields a VariableInfo whose name is null.
		for ( int i = 0; i < vars.size(); i++) {
			ElemVariable var = (ElemVariable)vars.elementAt( i);
			
			if ( var != null) {
				String name = null;
				
				if ( var.getName() != null) {
					name = var.getName().getLocalName();
				}
				
				String value = "";
				
				VariableInfo info = new VariableInfo( name);

				int index = var.getIndex();
				int frame = varStack.getStackFrame();
				XObject stackValue = null;
				
				// Only top-level entries are looked up, using their index as an absolute slot in
				// the variable stack. Other entries keep the empty value and type 0, which becomes
				// KIND_UNKNOWN.
				if ( var.getIsTopLevel()) {
					stackValue = varStack.elementAt( index);
				}
				
				int type = 0;
				
				if ( stackValue != null) {
					type = stackValue.getType();

					// XObject type codes
					switch ( type) {
						case 0:
						case 1:
						case 2:
						case 3:
							value = stackValue.toString();
							break;
						case 4: {
							value = ((XNodeSet)stackValue).xstr().toString();
							break;
						}
						case 600: {
							value = "UNRESOLVED";
							break;
						}
					}					
				}
				
				info.setType( mapTypeCode( type));
				info.setValue( value);
				
				variables.add( info);
			}
		}

		return variables;
	}
	
	public Vector getGlobalVariables() {
		return getComposedVariables();
	}

	public Vector getLocalVariables() {
		return collectStackVariables();
	}

	public String getVariableValue( String name) {
		String value = null;
		
		return value;
	}

	/**
	 * Maps an XObject type code to a VariableInfo type.
	 */
	public static int mapTypeCode( int type) {
		// The kind follows the value's type code, not where the variable was declared. For
		// example, a node-set value (code 4) gives KIND_LOCAL, while code 600 falls to the default
		// and gives KIND_UNKNOWN.
		switch( type) {
			case 0:
				return VariableInfo.KIND_UNKNOWN;
			case 1:
				return VariableInfo.KIND_PARAM;
			case 2:
				return VariableInfo.KIND_GLOBAL;
			case 3:
				return VariableInfo.KIND_VARIABLE;
			case 4:
				return VariableInfo.KIND_LOCAL;
			default:
				return VariableInfo.KIND_UNKNOWN;
		}
	}

	@Override
	public void dispose() {
		// Inherited cleanup runs first. transformerImpl is dereferenced next, so dispose must come
		// after installTraceListener.
		super.dispose();

		TraceManager traceManager = transformerImpl.getTraceManager();

		try {
			traceManager.removeTraceListener( listener);
		} catch (Exception e) {}

		// With the references dropped, getComposedVariables returns an empty Vector from now on.
		transformerImpl = null;
		stylesheetRoot = null;
		listener = null;
	}
}
