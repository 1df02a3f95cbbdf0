/*
 * Builds a tree of DTD element declarations, each holding its children, attribute declarations and
 * tokenized content model, and resolves namespaces across that tree. Names are split from the
 * qualified name as in AttributeDecl2, and addChild and addAttribute drop duplicates.
 * propagateNamespaces reads the element's own xmlns attributes and hands each mapping to
 * applyNamespace. applyNamespace sets the URI on this element and matching attributes, then calls
 * visitNamespace on every child, recursing down the tree. visitedPairs records each prefix and URI
 * pair an element has received, so repeated or cyclic child links stop the recursion; children and
 * attributes must be added before propagateNamespaces runs.
 */
package com.welrozo.dtd;

import com.welrozo.schema.NamedNode;

import java.util.StringTokenizer;
import java.util.Vector;

public class ElementDecl2 implements NamedNode {
	private Vector visitedPairs = null;


	private String 
		localName = null, 
		prefix = null;

	private String 
		namespaceURI = null;
		
	private ElementDecl2 parent = null;
	
	private Vector 
		children = null,
		attributes = null,
		contentTokens = null;
	
	private String contentModel = null;
	
	public ElementDecl2( String qname) {
		this( qname,null);
	} 

	public ElementDecl2( String qname, String contentModel) {
		int index = qname.indexOf(':');
		
		if ( index != -1) {
			this.prefix = qname.substring( 0, index);
			this.localName = qname.substring( index+1, qname.length());
		} else {
			this.prefix = "";
			this.localName = qname;
		}

		children = new Vector();
		attributes = new Vector();
		contentTokens = new Vector();
		
		visitedPairs = new Vector();
		
		if ( contentModel != null) {
			setContentModel( contentModel);
		}
	}

	/**
	 * Duplicates are detected by qualified name, so a second child "a:item" is rejected even if it
	 * is a different object. A null node also returns false.
	 */
	public boolean addChild( ElementDecl2 node) {
		if ( node != null) {
			for ( int i=0; i<children.size(); i++) {
				if ( ((ElementDecl2)(children.elementAt( i))).getTypeName().equals( node.getTypeName())) {
					return false;
				}
			}
	
			children.addElement( node);
			return true;
		}
		
		return false;
	}

	public void setParent( ElementDecl2 parent) {
		this.parent = parent;
	}
	
	public void addChildren(Vector children) {
		if ( children != null) {
			for ( int i=0; i<children.size(); i++) {
				addChild( (ElementDecl2)children.elementAt( i));
			}
		}
	}	

	/**
	 * True only when the content model tokenizes to the single token "EMPTY", as with a model of
	 * "EMPTY" or "(EMPTY)".
	 */
	public boolean isAbstract() {
		if ( contentTokens.size() == 1) {
			return "EMPTY".equals(contentTokens.elementAt( 0));
		}

		return false;
	}
	
	public Vector getChildNodes() {
		return new Vector( children);
	}
	
	/**
	 * Uniqueness is checked by expanded name at the moment of adding. Before namespaces are set,
	 * "a:id" and "b:id" both expand to "id", so the second is rejected.
	 */
	public boolean addAttribute( AttributeDecl2 attribute) {
		if ( attribute != null) {
			for ( int i=0; i<attributes.size(); i++) {
				if ( ((AttributeDecl2)(attributes.elementAt( i))).getExpandedName().equals( attribute.getExpandedName())) {
					return false;
				}
			}
	
			attributes.addElement( attribute);
	
			return true;
		}

		return false;
	}

	private void addAttributes( Vector attributes) {
		if ( attributes != null) {
			for ( int i=0; i<attributes.size(); i++) {
				addAttribute( (AttributeDecl2)attributes.elementAt( i));
			}
		}
	}

	public Vector getReferences() {
		return new Vector( attributes);
	}

	/**
	 * Returns the tokens of the content model.
	 */
	public Vector getContentTokens() {
		// Unlike getChildNodes and getReferences, this returns the internal vector itself, so
		// changes made by the caller alter this element's tokens.
		return contentTokens;
	}

	/**
	 * Returns the expanded name of the element (URI + name).
	 */
	public String getExpandedName() {
			StringBuffer buffer = new StringBuffer();
	
			if ( namespaceURI != null && namespaceURI.trim().length() > 0) {
				buffer.append( "{");
				buffer.append( namespaceURI);
				buffer.append( "}");
			}
	
			buffer.append( localName);
			
			return buffer.toString();
	}

	public String getDocumentation() {
		return prefix;
	}

	public void setPrefix( String prefix) {
		this.prefix = prefix;
	}
	
	public String getLocalName() {
		return localName;
	}
	
	public String getNamespaceUri() {
		return namespaceURI;
	}

	public void setNamespaceURI( String namespaceURI) {
			this.namespaceURI = namespaceURI;
	}

	/**
	 * Returns the qualified name of the element (prefix + name).
	 */	
	public String getTypeName() {
		String prefix = "";

		if ( this.prefix != null && this.prefix.trim().length() > 0) {
			prefix = this.prefix + ":";
		}
		
		return prefix + (this.getLocalName());
	}

	public String getSourceUrl() {
		return contentModel;
	}

	public String getDisplayName() {
		if (parent!=null)
			return parent.getLocalName();
		return null;
	}

	/**
	 * This is an identity check only: another ElementDecl2 with the same name is not the same
	 * element.
	 */
	public boolean isSameElement(NamedNode node2) {
		if (node2 instanceof ElementDecl2){
			if (node2==this)
				return true;
			else return false;
		}
		return false;
	}

	/**
	 * The delimiters cover whitespace and the content-model operators, so "(title, para*)" yields
	 * "title" then "para". Tokens are appended to any already held.
	 */
	public void setContentModel( String content) {
		this.contentModel = content;

		StringTokenizer tokenizer = new StringTokenizer( content, " \t\n\r\f*(),|?+");

		String token = null;

		while ( tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
			contentTokens.addElement( token);
		}
	}

	public void noOp( String noOp) {
	}
	
	public String getFixedValue(){
		return null;
	}


	/**
	 * Applies the namespace mappings declared by this element's attributes.
	 */
	public void propagateNamespaces() {
		AttributeDecl2 mapping = null;
		Vector references = getReferences();
	
		for ( int index=0; index<references.size(); index++) {
			mapping = (AttributeDecl2)references.elementAt( index);
			
			// A bare xmlns attribute passes a null prefix, which applyNamespace treats as the
			// default namespace. The attribute's default value is used as the URI.
			if ( mapping.isNamespaceDeclaration()) {
				applyNamespace( mapping.getDeclaredPrefix(), 
					            mapping.getValue());
			}
		}
	}

	/**
	 * Takes the namespace given by the parents or any mappings specified inline
	 * and propagates the namespace to correct children and attributes.
	 */
	protected void applyNamespace( String prefix, String namespaceURI) {
		AttributeDecl2 mapping = null;
	
		// This is a default namespace mapping...
		if ( prefix == null) {
			// The default mapping goes to this element, when unprefixed, and its children only.
			// Attributes are left without a namespace.
			if ( this.prefix == null || this.prefix.length() == 0) {
				setNamespaceURI( namespaceURI);
			}
			
			Vector children = getChildNodes();
			
			// PROPAGATE TO CHILDREN...
			for ( int index=0; index<children.size(); index++) {
				((ElementDecl2)children.elementAt( index)).visitNamespace( prefix, namespaceURI);
			}
		} else {
			// Same prefix - we take the namespace...
			if ( prefix.equals( this.prefix)) {
				// Only an element whose own prefix equals the mapped prefix takes the URI here;
				// unprefixed elements are handled by the default branch.
				setNamespaceURI( namespaceURI);
			}
			
			Vector references = getReferences();
	
			// PROPAGATE TO ATTRIBUTES...
			for ( int index=0; index<references.size(); index++) {
				mapping = (AttributeDecl2)references.elementAt( index);
				
				// Attributes match by prefix, so under a mapping for "x" only attributes such as
				// "x:attr" receive the URI.
				if ( prefix.equals( mapping.getPrefix())) {
					mapping.setNamespaceURI( namespaceURI);
				}
			}
	
			Vector children = getChildNodes();
	
			// PROPAGATE TO CHILDREN...
			for ( int index=0; index<children.size(); index++) {
				((ElementDecl2)children.elementAt( index)).visitNamespace( prefix, namespaceURI);
			}
		}
	}

	/**
	 * Takes the namespace given by the parents or any mappings specified inline
	 * and propagates the namespace to correct children and attributes.
	 */
	protected void visitNamespace( String prefix, String namespaceURI) {
		
		// The pair is checked and recorded before recursing, so each element handles a given
		// prefix and URI pair at most once. This ends the recursion when child links form a cycle.
		if ( !isVisited( prefix, namespaceURI)) {
			recordVisit( prefix, namespaceURI);
	
			// Only applied when this element has no namespace yet and
			// does not declare its own mapping for the prefix.
			if ( this.namespaceURI == null && !hasNamespaceDeclaration( prefix)) {
				applyNamespace( prefix, namespaceURI);
			}
		}
	}

	/**
	 * A declared prefix of null stands for the default namespace. So a bare xmlns attribute blocks
	 * an inherited default mapping, while "xmlns:p" blocks only prefix "p".
	 */
	private boolean hasNamespaceDeclaration( String prefix) {
			Vector references = getReferences();
			AttributeDecl2 mapping = null;
			
			for ( int index=0; index<references.size(); index++) {
				mapping = (AttributeDecl2)references.elementAt( index);
				
				if ( mapping.isNamespaceDeclaration()) {
					String reffedPrefix = mapping.getDeclaredPrefix();
					
					if ( reffedPrefix == null && prefix == null) {
						return true;
					} else if ( reffedPrefix != null && prefix != null && reffedPrefix.equals( prefix)) {
						return true;					
					}
				}
			}
		
		return false;
	}

	/**
	 * Null prefix and URI are stored as empty strings so isVisited can compare them with equals.
	 * As a result, a null value and an empty value count as the same pair.
	 */
	private void recordVisit( String prefix, String namespaceURI) {
		if ( prefix == null) {
			prefix = "";
		}

		if ( namespaceURI == null) {
			namespaceURI = "";
		}

		String[] mapping = new String[ 2];
		
		mapping[0] = prefix;
		mapping[1] = namespaceURI;

		visitedPairs.addElement( mapping);
	}

	private boolean isVisited( String prefix, String namespaceURI) {
		String[] mapping = null;

		if ( prefix == null) {
			prefix = "";
		}

		if ( namespaceURI == null) {
			namespaceURI = "";
		}

		for ( int index=0; index<visitedPairs.size(); index++) {
			mapping = (String[])visitedPairs.elementAt( index);
			
			if ( mapping[0].equals( prefix)) {
				if ( mapping[1].equals( namespaceURI)) {
					return true;
				}
			}
		}
		
		return false;
	}
}
