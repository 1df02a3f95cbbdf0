/*
 * Represents a RELAX NG name, taken from a NameNameClass or given directly, as a schema node with
 * cached, filtered views of its inherited attributes and children. getReferences and getChildNodes
 * build their lists on first call, dropping entries whose local name is "*" (and, for children,
 * repeats of a prefixed name), and return copies of the cache. mergeFrom adopts another node's
 * children and attributes, clears both caches and removes marks from attributes the two nodes do
 * not share. toString renders the node as an XML-like outline.
 */
package com.welrozo.relaxng.edit;

import com.welrozo.schema.AttributeProvider;
import com.welrozo.schema.NamedNode;
import com.thaiopensource.relaxng.edit.NameNameClass;

import java.util.Vector;

public class RngNameNode extends AbstractNameNode implements NamedNode {
	private RngNameNode parent = null;

	private StringBuffer buffer = null;

	private String label = null;

	private String localName = null;

	private String prefix = null;

	private String namespaceUri = null;

	/**
	 * Cache for getReferences, filled on the first call and reset to null by mergeFrom so that the
	 * next call filters again.
	 */
	private Vector attributes = null;

	private Vector extras = null;

	/**
	 * Cache for getChildNodes; null means it is rebuilt from the inherited children on the next
	 * call.
	 */
	private Vector children = null;

	private Vector nodeList = null;

	private boolean marked = false;
	
	private boolean wildcardAllowed = false;
	
	public RngNameNode( boolean wildcardAllowed) {
		// Passes a null local name, so isWildcard reports true for a node built this way.
		this( null, null, null, wildcardAllowed);
		
		nodeList = new Vector();
	}

	public RngNameNode( NameNameClass nnc, boolean wildcardAllowed) {
		this( nnc.getLocalName(), nnc.getNamespaceUri(), nnc.getPrefix(), wildcardAllowed);
	}

	public RngNameNode( String localName, String namespaceUri, String prefix, boolean wildcardAllowed) {
		this.localName = localName;
	
		// an inherited namespace leaves the namespace unset
		if ( namespaceUri!=NameNameClass.INHERIT_NS) {
			this.namespaceUri = namespaceUri;
		}
	
		this.prefix = prefix;
		this.wildcardAllowed = wildcardAllowed;

		buffer = new StringBuffer();
	}

	public Vector getChildNodes() {
		if ( children==null) {
			children = new Vector();

			Vector c = getChildren();
			
			// Children named "*" are skipped, and a child whose prefixed type name matches an
			// earlier one is dropped; for example, children x, p:x, x keep x and p:x.
			for ( int i=0; i<c.size(); i++) {
				NamedNode child = ( NamedNode)c.elementAt( i);
				
				if ( !child.getLocalName().equals( "*")) {
					if ( !containsName( children, child)) {
						children.add( child);
					}
				}
			}
		}
		
			
		// Returns a copy so that callers cannot change the cache.
		return new Vector( children);
	}

	private boolean containsName( Vector nodes, NamedNode node) {
		for ( int i=0; i<nodes.size(); i++) {
			NamedNode n = ( NamedNode)nodes.elementAt(  i);
			
			// Matches on getTypeName (prefix plus local name), not on the namespace URI, so the
			// same local name under different prefixes counts as distinct.
			if ( node.getTypeName().equals( n.getTypeName())) {
				return true;
			}
		}
		
		return false;
	}

	public Vector getReferences() {
		if ( attributes==null) {
			attributes = new Vector();

			Vector attrs = super.getReferences();
			
			for ( int i=0; i<attrs.size(); i++) {
				AttributeProvider a = ( AttributeProvider)attrs.elementAt( i);
				
				// Attributes whose local name is "*" are left out of the cache.
				if ( !a.getLocalName().equals( "*")) {
					attributes.add( a);
				}
			}
		} else {
			for ( int i=0; i<attributes.size(); i++) {
				AttributeProvider att = ( AttributeProvider)attributes.elementAt( i);
			}
		}
		
		return new Vector( attributes);
	}

	public boolean isWildcard() {
		if ( localName==null) {
			return true;
		} else {
			return false;
		}
	}

	public RngNameNode copyWithName( NameNameClass nnc) {
		RngNameNode copy = new RngNameNode( nnc, wildcardAllowed);
		
		copy.setMarked( baseMarked);
		// attributes and children are the cached, filtered vectors, and are still null if
		// getReferences or getChildNodes has not yet run on this node.
		copy.setReferences( attributes);
		copy.setChildren( children);
		
		return copy;
	}

	public String getQualifiedName() {
		StringBuffer buffer = new StringBuffer();
		
		// URI "urn:a" with local name "x" gives "{urn:a}x"; a null or blank URI gives just "x".
		if ( namespaceUri!=null && namespaceUri.trim().length()>0) {
			buffer.append( "{");
			buffer.append( namespaceUri);
			buffer.append( "}");
		}
		
		buffer.append( localName);
		
		return buffer.toString();
	}

	public String getDocumentation() {
		return prefix;
	}

	public void setPrefix( String p) {
		prefix = p;
	}

	public boolean isAbstract() {
		return marked;
	}

	public void setMarked( boolean marked) {
		this.marked = marked;
	}

	public String getLocalName() {
		return localName;
	}

	public String getNamespaceUri() {
		return namespaceUri;
	}

	public void setNamespaceUri( String namespaceUri) {
		this.namespaceUri = namespaceUri;
	}

	public boolean isWildcardAllowed() {
		return wildcardAllowed;
	}

	public String getTypeName() {
		String p = "";
		
		// Prefix "xs" with local name "group" gives "xs:group"; a null or blank prefix gives the
		// bare local name.
		if ( prefix!=null && prefix.trim().length()>0) {
			p = prefix + ":";
		}
		
		return p + getLocalName();
	}

	public String getFixedValue() {
		return null;
	}

	public String getSourceUrl() {
		return null;
	}

	public void setLabel( String label) {
		this.label = label;
	}
	
	public String getDisplayName() {
		if ( parent!=null) {
			return parent.getLocalName();
		} else {
			return null;
		}
	}

	public void mergeFrom( RngNameNode node) {
		// Takes the other node's raw children and clears the cache so that getChildNodes filters
		// them again.
		setChildren( node.getChildren());
		children = null;
		
		Vector atts = node.getReferences();
		// Fills this.attributes, which may still be null, before the loops below read it directly.
		getReferences();
		
		// The two passes keep a mark only on values whose expanded name appears in both lists:
		// marked a, b here and b, c there leave b marked and unmark a and c. The vectors are
		// copies but hold the same value objects, so setMarked changes them in place. Every
		// element must be a NamedValue for the casts to succeed.
		for ( int i=0; i<attributes.size(); i++) {
			NamedValue value = ( NamedValue)attributes.elementAt( i);
			
			if ( value.isMarked()) {
				// does this value also belong to the node?
				boolean valid = false;
			
				for ( int j=0; j<atts.size(); j++) {
					NamedValue v = ( NamedValue)atts.elementAt( j);
					
					if ( v.getExpandedName().equals( value.getExpandedName())) {
						valid = true;
						break;
					}
				}
				
				if ( !valid) {
					value.setMarked( false);
				}
			}
		}
		
		for ( int i=0; i<atts.size(); i++) {
			NamedValue value = ( NamedValue)atts.elementAt( i);
			
			if ( value.isMarked()) {
				// unmark values of the node that this element does not have
				boolean valid = false;
			
				for ( int j=0; j<attributes.size(); j++) {
					NamedValue v = ( NamedValue)attributes.elementAt( j);

					if ( value.getExpandedName().equals( v.getExpandedName())) {
						valid = true;
						break;
					}
				}
				
				if ( !valid) {
					value.setMarked( false);
				}
			}
		}
		
		// The other node's attributes replace this node's, and the cache is cleared so that the
		// next getReferences filters them again.
		setReferences( atts);
		attributes = null;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		boolean simple = true;
		
		buffer.append( "<");
		buffer.append( getQualifiedName());
		
		Vector a = getReferences();
		
		for ( int i=0; i<a.size(); i++) {
			buffer.append( "  ");
			buffer.append( a.elementAt( i).toString());
			buffer.append( "\n");
		}
		
		
		// Uses the unfiltered inherited children, including any named "*"; each one must be an
		// RngNameNode for the cast below to succeed.
		Vector referents = getChildren();
			
		if ( referents.size()>0 && simple) {
			buffer.append( ">\n");
			simple = false;
		}

		for ( int i=0; i<referents.size(); i++) {
			RngNameNode childElement = ( RngNameNode)referents.elementAt( i);
			
			buffer.append( "  <");
			buffer.append( childElement.getQualifiedName());
			buffer.append( ">\n");
		}

		// With no children the tag closes as "/>", so a node without attributes prints
		// "<{urn:a}x/>\n"; otherwise a matching end tag follows.
		if ( simple) {
			buffer.append( "/>\n");
		} else {
			buffer.append( "</");
			buffer.append( getQualifiedName());
			buffer.append( ">\n");
		}
		
		return buffer.toString();
	}
}
