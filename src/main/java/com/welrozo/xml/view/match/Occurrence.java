package com.welrozo.xml.view.match;

import com.welrozo.schema.SchemaElement;
import com.welrozo.xml.XmlElement;

import java.util.Vector;

/**
 * An occurrence of an ElementMatcher, to which an element node can be matched.
 * 
 */
public class Occurrence {
	private static final boolean DEBUG = false;
	
	private XmlElement node = null;
	private SchemaElement decl = null;
	/**
	 * A fresh occurrence was only added as room for a new match; markUsed clears this for good. In
	 * toString, "*" marks fresh and " X" marks unmatched.
	 */
	private boolean fresh = true;
	private ElementMatcher owner = null;
	
	public Occurrence( ElementMatcher owner, SchemaElement decl, boolean fresh) {
		this.owner = owner;
		this.decl = decl;
		this.fresh = fresh;
	}
	
	public SchemaElement getDecl() {
		return decl;
	}
	
	/**
	 * True when the declaration is abstract, so an element of its own name cannot stand here.
	 */
	public boolean isAbstract() {
		return decl.isAbstract();
	}

	public boolean isUnmatched() {
		return node == null;
	}

	/**
	 * @return true if one of the enclosing groups is a <choice>
	 */
	public boolean isInChoice() {
		// Climbs alternating group and matcher owners until it reaches a null owner, which the top
		// ParticleMatcher has.
		Object g = owner.getOwner();
		
		while ( g != null) {
			if ( g instanceof ChoiceMatcher) {
				return true;
			} else if ( g instanceof MatcherGroup) {
				g = ((MatcherGroup)g).getParentMatcher();
			} else if ( g instanceof Matcher) {
				g = ((Matcher)g).getOwner();
			} else {
				g = null;
			}
		}
		
		return false;
	}
	
	public XmlElement getNode() {
		return node;
	}
	
	public void setNode( XmlElement node) {
		this.node = node;
	}
		
	public boolean matches( XmlElement node) {
		// Names are compared by exact string equality.
		String name = node.getName();
		
		// With alternatives, only the alternatives' names are compared, not the declaration's own
		// name.
		if ( hasAlternatives()) {
			Vector elements = decl.getAlternatives();
			
			for ( int i = 0; i < elements.size(); i++) {
				SchemaElement decl = (SchemaElement)elements.elementAt( i);
					
				if ( decl.getName().equals( name)) {
					return true;
				}
			}
			
			return false;
		}
		
		return decl.getName().equals( name);
	}

	/**
	 * @return true if the declaration has alternative elements
	 */
	public boolean hasAlternatives() {
		return decl.hasAlternatives();
	}
	
	public boolean isFresh() {
		return fresh;
	}
	
	public void markUsed() {
		this.fresh = false;
	}

	public String toString() {
		return "<"+decl.getName()+">"+(fresh ? "*" : "")+(node == null ? " X" : "");
	}
}
