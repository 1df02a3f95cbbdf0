package com.welrozo.schema;

/**
 * An attribute declaration of an XML Schema, DTD or RELAX NG grammar.
 */
public interface AttributeProvider {
	public String getLocalName();

	public String getNamespaceUri();

	public void setPrefix( String prefix);
}
