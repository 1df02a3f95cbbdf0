/*
 * Named schema node contract: SchemaIndex reads a node's child nodes, references and namespace
 * URI, then sets the matching namespace prefix.
 */
package com.welrozo.schema;

import java.util.Vector;

public interface NamedNode {
	/**
	 * SchemaIndex treats a null result as no children.
	 */
	public Vector getChildNodes();
	
	public Vector getReferences();
	
	public String getLocalName();
	
	public String getDisplayName();
	
	public String getFixedValue();
	
	public String getTypeName();
	
	public String getNamespaceUri();

	public String getSourceUrl();
	
	public boolean isAbstract();

	public String getDocumentation();
	
	public void setPrefix( String prefix);
}
