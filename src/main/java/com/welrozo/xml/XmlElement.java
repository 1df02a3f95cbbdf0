package com.welrozo.xml;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.dom4j.CDATA;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Entity;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.Text;
import org.dom4j.tree.DefaultElement;

/**
 * The node that represents an element in the XML tree.
 *
 */
public class XmlElement extends DefaultElement {
	/**
	 * Line and column values stay -1 until the setters are called, meaning the position in the
	 * source is unknown.
	 */
	private int startLine;
	private int startColumn;
	
	private int endLine;
	private int endColumn;
	
	private boolean expanded;

	/**
	 * Creates a root XmlElement.
	 * 
	 * @param name the name of the element.
	 */
	public XmlElement( String name) {
		this( new QName( name), true);
	}

	/**
	 * Creates a root XmlElement.
	 * 
	 * @param name the name of the element.
	 * @param namespaceUri the namespace URI of the element.
	 */
	public XmlElement( String name, String namespaceUri) {
		this( name, namespaceUri, true);
	}

	/**
	 * Creates a root XmlElement, with the correct Namespace prefix.
	 * 
	 * @param name the name of the element.
	 * @param namespaceUri the namespace URI of the element.
	 * @param namespacePrefix the namespace prefix to be used for this element.
	 */
	public XmlElement( String name, String namespaceUri, String namespacePrefix) {
		this( name, namespaceUri, namespacePrefix, true);
	}

	/**
	 * Create a prefix-less XmlElement, optionally setting namespace context.
	 * 
	 * @param name the name of the element.
	 * @param namespaceUri the namespace URI of the element.
	 * @param expanded whether this node is expanded by default.
	 */
	public XmlElement( String name, String namespaceUri, boolean expanded) {
		this( new QName( name, Namespace.get( namespaceUri)), expanded);
	}

	/**
	 * Create an XmlElement, optionally setting namespace context.
	 * 
	 * @param name the name of the element.
	 * @param namespaceUri the namespace URI of the element.
	 * @param namespacePrefix the namespace prefix to be used for this element.
	 * @param expanded whether this node is expanded by default.
	 */
	public XmlElement( String name, String namespaceUri, String namespacePrefix, boolean expanded) {
		this( new QName( name, Namespace.get( namespacePrefix, namespaceUri)), expanded);
	}

	/**
	 * Creates a new XmlElement with the qualified name.
	 * 
	 * @param name the name of the element.
	 */
	public XmlElement( QName name) {
		this( name, true);
	}
	
	/**
	 * All other constructors end here, so every XmlElement starts with unknown positions and the
	 * newline setting below applied.
	 */
	public XmlElement( QName name, boolean expanded) {
		super( name);

		this.startLine = -1;
		this.startColumn = -1;

		this.endLine = -1;
		this.endColumn = -1;

		this.expanded = expanded;
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	/**
	 * Add an XmlAttribute to this node.
	 * 
	 * @param attribute the XmlAttribute to be added.
	 */
	public void addAttribute( XmlAttribute attribute) {
		super.add( attribute);
	}

	/**
	 * Gives back the attributes of this node.
	 * 
	 * @return the array containing the AttributeNodes.
	 */
	public XmlAttribute[] getAttributes() {
		List list = super.attributes();
		
		Iterator it = list.iterator();
		XmlAttribute[] attributes = new XmlAttribute[ list.size()];
		
		int i = 0;
		while ( it.hasNext()) {
			attributes[i] = (XmlAttribute)it.next();
			i++;
		}
		
		return attributes;
	}
	
	/**
	 * Returns the value of the attribute, identified by the qualified name.
	 * 
	 * @param name the qualified name.
	 * @return the value of the attribute.
	 */
	public String getAttributeValue( String name) {
		return super.attributeValue( name);
	}

	/**
	 * Returns the first child element, identified by the qualified name.
	 * 
	 * @param name the qualified name.
	 * @return the XmlElement.
	 */
	public XmlElement getElement( String name) {
		return (XmlElement)super.element( name);
	}
	
	/**
	 * Returns all child elements under this node.
	 * 
	 * @return the XmlElement array.
	 */
	public XmlElement[] getChildElements() {
		return toElementArray( super.elements());
	}

	/**
	 * Returns all child elements, that match this name, under this node.
	 * 
	 * @param name the qualified name.
	 * @return the XmlElement array.
	 */
	public XmlElement[] getChildElementsByName( String name) {
		return toElementArray( super.elements( name));
	}

	/**
	 * Returns the namespace URI of this element or an empty string, if the node
	 * does not have a namespace qualification.
	 * 
	 * @return the namespace URI.
	 */
	public String getNamespaceUri() {
		return super.getNamespaceURI();
	}

	/**
	 * Returns the expanded name of the node. This is the name of the
	 * node inclusive the namespace declaration.
	 * 
	 * @return the expanded name.
	 */
	public String getExpandedName() {
		String space = "";
		String namespaceUri = getNamespaceURI();
		
		if ( namespaceUri != null && namespaceUri.length() > 0) {
			space = "{" + namespaceUri + "}"; 
		} 
		
		return space + getName();
	}

	/**
	 * Returns the name for this node.
	 * 
	 * @return the name.
	 */
	public String getName() {
		return super.getName();
	}

	/**
	 * Returns true if this is the root node.
	 * 
	 * @return true for the root.
	 */
	public boolean isRoot() {
		return super.isRootElement();
	}
	
	/**
	 * Returns the parent element in the tree.
	 * 
	 * @return the parent element.
	 */
	public XmlElement getParentElement() {
		return (XmlElement)super.getParent();
	}
	
	/**
	 * Returns the text value of the element. This excludes the text of any child elements.
	 * 
	 * @return the text value.
	 */
	public String getTextValue() {
		return super.getText();
	}
	
	/**
	 * Set the text value of the element.
	 * 
	 * @param value the text value.
	 */
	public void setTextValue( String value) {
		Vector vector = getAllNodes();
		
		// the text nodes are removed one by one, so that they no longer name this element as parent
		for ( int i=0; i < vector.size(); i++) {
			Object node = vector.elementAt( i);
			
			if ( node instanceof Text || node instanceof CDATA || node instanceof Entity) {
				super.remove( (Node)node);
			}
		}
		
		super.setText( value);
	}
	
	/**
	 * Add a new child to this node.
	 * 
	 * @param element the new element.
	 */
	public void addChildElement( XmlElement element) {
		super.add( element);
	}

	/**
	 * Remove a child element of this node, together with the whitespace
	 * text nodes directly preceding it.
	 * 
	 * @param element the element to be removed.
	 */
	public void removeChildElement( XmlElement element) {
		Vector vector = getAllNodes();
		Vector possible = new Vector();

		for ( int i=0; i < vector.size(); i++) {
			Node node = (Node)vector.elementAt( i);
			
			if ( node instanceof Text) {
				possible.addElement( node);
			} else if ( node instanceof XmlElement) {
				if ( node == element) {
					super.remove( element);
					
					for ( int j = possible.size(); j > 0; j--) {
						Node n = (Node)possible.elementAt( j-1);
						
						if ( ((Text)n).getText().trim().length() > 0) {
							break;
						} else {
							super.remove( (Node)n);
						}
					}
					
					break;
				} else {
					// A different element ends the run, so only text directly before the target
					// can be removed.
					possible.removeAllElements();
				}
			}
		}
	}
	
	/**
	 * Returns the path in the XML from the root to this node.
	 * 
	 * @return the path.
	 */
	public String getPathString() {
		return super.getUniquePath();
	}
	
	/**
	 * Returns a vector of all the attributes and child nodes for this node.
	 * 
	 * @return all the attributes and child nodes.
	 */
	public Vector getAllNodes() {
		Vector vector = new Vector();
		Iterator it = super.attributes().iterator();
		
		while ( it.hasNext()) {
			vector.addElement( it.next());
		}
		
		for ( int i=0; i < nodeCount(); i++) {
			vector.addElement( node( i));
		}
		
		return vector;
	}

	/**
	 * Clears the content of the element. Removes all child elements, text and attributes.
	 */
	public void clearContent() {
		Vector vector = getAllNodes();
		Object node = null;
		
		for ( int i=0; i < vector.size(); i++) {
			node = vector.elementAt( i);
			
			if ( node instanceof Node) {
				super.remove( (Node)node);
			}else if ( node instanceof XmlAttribute) {
				super.remove( (XmlAttribute)node);
			}
		}
	}

	/**
	 * True only when the element has both child elements and text, CDATA or entity content that is
	 * not just whitespace.
	 */
	private boolean hasMixedElementAndText() {
		boolean hasText = false;
		boolean hasElements = false;
			
		if ( super.hasMixedContent()) {
			for ( int i=0; i < nodeCount(); i++) {
				Node node = node( i);

				if ( node instanceof XmlElement) {
					hasElements = true;
				} else if ( node instanceof Text || node instanceof CDATA || node instanceof Entity) {
					if ( !isWhitespaceNode((Node)node)) {
						hasText = true;
					}
				}
				
				if ( hasText && hasElements) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public boolean isBlank() {
		return getText().trim().length() == 0;
	}

	private boolean isWhitespaceNode( Node node) {
		String text = node.getText();
		return text.trim().length() == 0;
	}

	/**
	 * Objects that are not nodes are ignored.
	 */
	public void addNode( Object node) {
		if ( node instanceof Node) {
			add( (Node)node);
		} else if ( node instanceof XmlAttribute) {
			add( (XmlAttribute)node);
		}
	}

	/**
	 * Write errors are printed and whatever was written so far is returned, which may be partial
	 * or empty.
	 */
	public String asXML() {
		StringWriter writer = new StringWriter();
		
		try {
			write( writer);
		} catch ( Exception e) {
			e.printStackTrace();
		}

		return writer.toString();
	}
	
	public String toString() {
		return asXML();
	}

	/**
	 * index counts child elements, not content nodes, and must not exceed their number. For
	 * content [text, a, text, b] and index 1, the scan stops at position 2, so the new element
	 * goes right after a and before the following text.
	 */
	public void insertChildAt( int index, XmlElement added) {
		// find the correct index from the index of the element, not the node...
		List content = content();
		int current = 0;
		int e = 0;
		
		while ( index > e) {
			if ( content.get( current) instanceof XmlElement) {
				e++;
			}
				
			current++;
		}

		// When every element has been passed, the new element is appended after any trailing text.
		if ( current < content.size()) {
			content.add( current, added);
		} else {
			content.add( added);
		}
	}

	/**
	 * Returns the start line for this element in the document.
	 * 
	 * @return the start line for the element.
	 */
	public int getStartLine() {
		return startLine;
	}


	public void setStartLine( int line) {	
		startLine = line;
	}

	
	public int getStartColumn() {
		return startColumn;
	}


	public void setStartColumn( int column) {	
		startColumn = column;
	}


	public int getEndLine() {
		return endLine;
	}


	public void setEndLine( int line) {	
		endLine = line;
	}

	
	public int getEndColumn() {
		return endColumn;
	}


	public void setEndColumn( int column) {	
		endColumn = column;
	}
	
	/**
	 * The array has one slot per list entry, and every entry must be an XmlElement.
	 */
	private XmlElement[] toElementArray( List list) {
		XmlElement[] elements = new XmlElement[ list.size()];

		if ( list != null && list.size() > 0) {
			Iterator it = list.iterator();
		
			for ( int i=0; i < list.size(); i++) {
				elements[i] = (XmlElement)it.next();
			}
		}
		
		return elements;
	}

	/**
	 * Removes all attributes and child nodes, clearing child elements first.
	 */
	public void clearRecursively() {
		Vector vector = getAllNodes();
		
		for ( int i=0; i < vector.size(); i++) {
			Node node = (Node)vector.elementAt( i);
			
			if ( node instanceof XmlAttribute) {
				super.remove( (XmlAttribute)node);
			} else if ( node instanceof XmlElement) {
				((XmlElement)node).clearRecursively();
				super.remove( (XmlElement)node);
			}else {
				super.remove( node);
			}
		}
	}
	
	/**
	 * Removes all attributes and content, as clearContent does.
	 */
	public void removeAllContent() {
		clearContent();
	}

	public void removeAllChildren() {
		clearContent();
	}

	/**
	 * Returns the attributes and child nodes, as getAllNodes does.
	 */
	public Vector getContentNodes() {
		return getAllNodes();
	}

	/**
	 * Adds a new child element, created by the factory below, so it is an XmlElement.
	 */
	public XmlElement addElement( String name) {
		return (XmlElement)super.addElement( name);
	}

	/**
	 * Elements and attributes that this element creates, through addElement and addAttribute,
	 * are XmlElements and XmlAttributes.
	 */
	protected DocumentFactory getDocumentFactory() {
		return XmlDocument.FACTORY;
	}

	/**
	 * A child added to or removed from this element is an edit of the XmlDocument that holds it:
	 * an element is reported as ADDED or REMOVED, any other node as a CHANGE of this element.
	 */
	protected void childAdded( Node node) {
		super.childAdded( node);
		fireEvent( node, TreeEvent.ADDED);
	}

	protected void childRemoved( Node node) {
		super.childRemoved( node);
		fireEvent( node, TreeEvent.REMOVED);
	}

	private void fireEvent( Node node, int type) {
		Document document = getDocument();

		if ( document instanceof XmlDocument) {
			if ( node instanceof XmlElement) {
				((XmlDocument)document).fireEvent( (XmlElement)node, type);
			} else {
				((XmlDocument)document).fireEvent( this, TreeEvent.CHANGED);
			}
		}
	}

	/**
	 * Only element children count; text, comments and attributes do not.
	 */
	public boolean hasChildElements() {
		List list = elements();
		
		if ( list.size() > 0) {
			return true;
		}
		
		return false;
	}
}
