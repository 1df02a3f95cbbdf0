package com.welrozo.xml;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.tree.DefaultAttribute;

/**
 * Attribute that also records its start and end offsets in the source text.
 */
public class XmlAttribute extends DefaultAttribute {
	/**
	 * Both offsets stay -1 until set, meaning the position is unknown.
	 */
	private int startOffset = -1;
	private int endOffset = -1;
	
	/**
	 * Creates an attribute with a simple name and no value.
	 * 
	 * @param name the name of the attribute.
	 */
	public XmlAttribute( String name) {
		// The value is left null.
		this( name, (String)null);
	}

	/**
	 * Creates a simple name and value setting.
	 * 
	 * @param name the name of the attribute.
	 * @param value the value of the attribute.
	 */
	public XmlAttribute( String name, String value) {
		this( new QName( name), value);
	}

	/**
	 * Creates a qualified name and an explicit value.
	 * 
	 * @param name the name of the attribute.
	 * @param namespaceUri the namespace uri of the attribute.
	 * @param value the value of the attribute.
	 */
	public XmlAttribute( String name, String namespaceUri, String value) {
		this( new QName( name, Namespace.get( namespaceUri)), value);
	}

	/**
	 * Creates a qualified name and a value setting.
	 * 
	 * @param name the name of the attribute.
	 * @param value the value of the attribute.
	 */
	public XmlAttribute( QName name, String value) {
		super( name, value);
	}

	public String getExpandedName() {
		String space = "";
		String namespaceUri = getNamespaceURI();
		
		if ( namespaceUri != null && namespaceUri.length() > 0) {
			space = "{" + namespaceUri + "}"; 
		} 
		
		return space + getName();
	}

	public int getStartOffset() {
		return startOffset;
	}

	public void setStartOffset( int offset) {	
		startOffset = offset;
	}

	public int getEndOffset() {
		return endOffset;
	}


	public void setEndOffset( int offset) {
		endOffset = offset;
	}

	public String getPath( Element root) {
		Element parent = getParent();
		
		if ( parent == null || parent == root) {
			return "@" + getQualifiedName();
		}
		
		String path = parent.getPath( root);
		return path	+ "/@" + getQualifiedName();
	}
}
