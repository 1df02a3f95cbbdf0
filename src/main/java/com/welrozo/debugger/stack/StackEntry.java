package com.welrozo.debugger.stack;

import com.welrozo.xml.export.HtmlExporter;
import com.welrozo.xngreditor.EditorOptions;
import com.welrozo.xngreditor.FileNames;
import com.welrozo.xngreditor.breakpoints.EditorBreakpoint;
import com.welrozo.xngreditor.breakpoints.EditorProperties;
import com.welrozo.xngreditor.breakpoints.InputBreakpoint;
import com.welrozo.xngreditor.breakpoints.OutputBreakpoint;
import com.welrozo.xngreditor.breakpoints.Parameter;
import com.welrozo.xslt.Breakpoint;
import com.welrozo.xslt.BreakpointList;

import java.util.Vector;

import javax.xml.transform.TransformerException;

/**
 * This class wraps the source, location, parameters and 
 * breakpoints of an editor into a stack entry.
 */
public class StackEntry {
	private Vector items = null;
	private EditorProperties editor = null;
	
	private String source = null;
	private String location = null;
	private int depth = -1;

	/**
	 * Debugger-side copies of the editor's breakpoints; fillEditor converts them back to editor
	 * breakpoints.
	 */
	private BreakpointList outputStack = null;
	private BreakpointList inputStack = null;
	
	/**
	 * Creates an empty stack entry.
	 */
	public StackEntry() {
		this( null, null, -1);
	}
	
	/**
	 * Creates a stack entry from the given editor.
	 * 
	 * @param editor the editor to create the stack entry from.
	 */ 
	public StackEntry( EditorProperties editor) {
		if ( editor != null) {
			// Location and source are read only when their type is 0, and other types leave the
			// field null. Source type 3 instead builds the source by exporting the location
			// through HtmlExporter, which needs a non-empty location.
			if ( editor.getLocationType() == 0) {
				location = editor.getLocation();
			}

			if ( editor.getSourceType() == 0) {
				source = editor.getSource();
			} else if ( editor.getSourceType() == 3
						&& !EditorOptions.isEmpty( location)) {
				try {
					// An export failure is printed and the source stays null.
					source = HtmlExporter.export( location);
				} catch ( TransformerException e) {
					e.printStackTrace();
				}
			}
			
			depth = StackTypes.getDepth( editor);

			this.editor = editor;
		
			// Each breakpoint becomes a debugger Breakpoint with the same url, line and enabled
			// flag.
			inputStack = buildStack( editor.getInputBreakpoints());
			outputStack = buildStack( editor.getOutputBreakpoints());
	
			this.items = editor.getParameters();
		} else {
			// Without an editor, only items is set. Location, source, editor and both breakpoint
			// lists stay null, and depth stays -1.
			this.items = new Vector();
		}
	}

	/**
	 * Creates a stack entry for the given source, location and depth.
	 * 
	 * @param source the source.
	 * @param location the location.
	 * @param depth the depth.
	 */ 
	public StackEntry( String source, String location, int depth) {
		this.source = source;
		this.location = location;

		this.depth = depth;

		// Empty lists, so fillEditor can run on an entry built this way.
		inputStack = new BreakpointList();
		outputStack = new BreakpointList();
		items = new Vector();
	}

	/**
	 * @return Returns the editor.
	 */
	public EditorProperties getEditor() {
		return editor;
	}
	
	/**
	 * @param editor The editor to set.
	 */
	public void setEditor(EditorProperties editor) {
		this.editor = editor;
	}
	
	/**
	 * Returns the title of this stack entry.
	 * 
	 * @return the title of this stack entry.
	 */
	public String getTitle() {
		return FileNames.getName( source)+" - "+FileNames.getName( location);
	}
	
	/**
	 * @return Returns the items.
	 */
	public Vector getItems() {
		return items;
	}
	
	/**
	 * @param items The items to set.
	 */
	public void setItems(Vector items) {
		this.items = items;
	}
	
	/**
	 * @return Returns the location.
	 */
	public String getLocation() {
		return location;
	}
	
	/**
	 * @param location The location to set.
	 */
	public void setLocation(String location) {
		this.location = location;
	}
	
	/**
	 * @return Returns the source.
	 */
	public String getSource() {
		return source;
	}
	
	/**
	 * @param source The source to set.
	 */
	public void setSource(String source) {
		this.source = source;
	}
	
	/**
	 * @return Returns the depth.
	 */
	public int getDepth() {
		return depth;
	}
	
	/**
	 * @param depth The depth to set.
	 */
	public void setDepth(int depth) {
		this.depth = depth;
	}

	/**
	 * @return Returns the inputStack.
	 */
	public BreakpointList getInputStack() {
		return inputStack;
	}
	
	/**
	 * @return Returns the outputStack.
	 */
	public BreakpointList getOutputStack() {
		return outputStack;
	}

	/**
	 * Creates a new editor from this stack entry.
	 * 
	 * @return returns a new editor that can be 
	 * displayed in the debugger.
	 */
	public EditorProperties toEditor() {
		EditorProperties editor = new EditorProperties();

		// Type 0 makes the new editor use the stored location and source directly. These are the
		// same types the editor constructor reads.
		editor.setLocationType( 0);
		editor.setLocation( location);
		editor.setSourceType( 0);
		editor.setSource( source);
		editor.setTransformEnabled( true);
		editor.setPostProcessEnabled( false);
		
		// Parameters, depth and breakpoints come from this entry rather than from defaults.
		fillEditor( editor);
		
		return editor;
	}
	
	/**
	 * Updates the editor if present. This method should 
	 * be called before the editor is displayed inside the 
	 * debugger.
	 * 
	 */
	public void updateEditor() {
		if ( editor != null) {
			fillEditor( editor);
		}
	}
	
	/**
	 * Replaces the editor's parameters, depth and both breakpoint sets with the values held by
	 * this entry. Existing ones are removed before the new ones are added, so the editor ends up
	 * with this entry's set.
	 */
	private void fillEditor( EditorProperties editor) {
		Vector params = editor.getParameters();

		for ( int i = 0; i < params.size(); i++) {
			editor.removeParameter(( Parameter)params.elementAt( i));
		}
		
		for ( int i = 0; i < items.size(); i++) {
			editor.addParameter( (Parameter)items.elementAt( i));
		}
		
		editor.setDepth( depth);
		
		Vector outputs = editor.getOutputBreakpoints();
		for ( int i = 0; i < outputs.size(); i++) {
			editor.removeOutputBreakpoint(( OutputBreakpoint)outputs.elementAt( i));
		}

		Vector outputStackItems = outputStack.getBreakpoints();
		for ( int i = 0; i < outputStackItems.size(); i++) {
			Breakpoint b = ( Breakpoint)outputStackItems.elementAt( i);
			
			// Converted back to the editor's output breakpoint type, keeping url, line and enabled
			// flag.
			editor.addOutputBreakpoint( new OutputBreakpoint( b.getUrl(), b.getLine(), b.isEnabled()));
		}

		Vector inputs = editor.getInputBreakpoints();
		for ( int i = 0; i < inputs.size(); i++) {
			editor.removeInputBreakpoint(( InputBreakpoint)inputs.elementAt( i));
		}
		
		Vector inputStackItems = inputStack.getBreakpoints();
		for ( int i = 0; i < inputStackItems.size(); i++) {
			Breakpoint b = ( Breakpoint)inputStackItems.elementAt( i);
			
			editor.addInputBreakpoint( new InputBreakpoint( b.getUrl(), b.getLine(), b.isEnabled()));
		}		
	}	

	/**
	 * An empty vector gives an empty list.
	 */
	private BreakpointList buildStack( Vector stack) {
		BreakpointList list = new BreakpointList();
		
		for ( int i = 0; i < stack.size(); i++) {
			EditorBreakpoint b = ( EditorBreakpoint)stack.elementAt( i);
			
			list.addBreakpoint( new Breakpoint( b.getUrl(), b.getLine(), b.isEnabled()));
		}
		
		return list;
	}	
}
