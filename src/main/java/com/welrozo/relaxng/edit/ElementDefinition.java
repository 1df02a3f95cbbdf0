package com.welrozo.relaxng.edit;

import java.util.Vector;

public class ElementDefinition {
	private Vector patterns = null;
	private Vector attributes = null;
	
	private Grammar parent = null;
	private String name = null;
	private boolean required = false;
	private boolean inline = false;
	
	public ElementDefinition( String name, boolean required) {
		this( name, required, false);
	}
	
	public ElementDefinition( String name, boolean required, boolean inline) {
		this.name = name;
		this.required = required;
		this.inline = inline;
	}
		
	/**
	 * Returns the name of this element.
	 *
	 * @return the name.
	 */
	public String getName() {
		return name;
	}
		
	/**
	 * Returns <code>true</code> if this element must be included by default.
	 *
	 * @return <code>true</code> if this element must be included by default, <code>false</code>
	 * otherwise.
	 */
	public boolean isRequired() {
		return required;
	}
	
	public boolean isInline() {
		return inline;
	}
	
	/**
	 * Returns the list of sub patterns of this element, as a Vector of RngNameNode objects.
	 *
	 * @return the list of patterns.
	 */
	public Vector getPatterns() {
		// Copied from the parent on first call. Without a parent this returns null and tries again
		// on the next call.
		if ( patterns == null) {
			if ( hasParent()) {
				// Shallow copy: the list is new but the nodes are the parent's, and later changes
				// to the parent's list are not seen.
				patterns = new Vector();
				
				Vector list = parent.getPatterns();
				
				for ( int i = 0; i < list.size(); i++) {
					RngNameNode node = (RngNameNode)list.elementAt( i);
					patterns.addElement( node);
				}
			}
		}
		
		return patterns;
	}
		
	/**
	 * Returns this list of attributes of this element, as a Vector of NamedValue objects.
	 *
	 * @return the list of attributes.
	 */
	public Vector getAttributes() {
		// Same lazy copy as getPatterns, returning null until a parent is set.
		if ( attributes == null) {
			if ( hasParent()) {
				attributes = new Vector();
				
				Vector list = parent.getAttributes();
				
				for ( int i = 0; i < list.size(); i++) {
					NamedValue value = (NamedValue)list.elementAt( i);
					attributes.addElement( value);
				}
			}
		}
		
		return attributes;
	}
	
	/**
	 * Sets the parent grammar for this definition.
	 *
	 * @param parent the parent grammar.
	 */
	public void setParent( Grammar parent) {
		// Set this before the first getPatterns or getAttributes call; once copied, a new parent
		// has no effect.
		this.parent = parent;
	}
	
	/**
	 * Returns <code>true</code> if the parent grammar has been set.
	 *
	 * @return <code>true</code> if the parent has been set, <code>false</code> otherwise.
	 */
	public boolean hasParent() {
		return parent != null;
	}
}
