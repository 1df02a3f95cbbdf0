/*
 * Mutable holder for the settings of an XML declaration and doctype, such as encoding, version,
 * standalone flag, system and public identifiers, namespace, indentation, line separator and root
 * element name. Every setter stores its argument as given, with no checks, and every getter
 * returns the stored value. toString exposes only the doctype.
 */
package com.welrozo.xml.declaration;

/**
 * An XmlDeclaration defines a <?xml?> or a <!DOCTYPE> declaration that may 
 * be used for an XML document. 
 */
public class XmlDeclaration {
	/**
	 * Each field starts as an empty string, so a getter returns null only if a caller has passed
	 * null to its setter.
	 */
	private String comment = "";
	private String encoding = "";
	private String version = "";
	private String standalone = "";
	private String doctype = "";
	private String namespace = "";
	private String indent = "";
	private String systemId = "";
	private String publicId = "";
	private String lineSeparator = "";
	/**
	 * This is the only field with a non-empty default; the no-argument constructor keeps
	 * "document", while the one-argument constructor replaces it.
	 */
	private String rootName = "document";
	
	public XmlDeclaration() {}


	public XmlDeclaration( String rootName) {
		setRootName( rootName);
	}


	public void setEncoding( String encoding) {
		this.encoding = encoding;
	}


	public String getEncoding() {
		return encoding;
	}


	public void setVersion( String version) {
		this.version = version;
	}


	public String getVersion() {
		return version;
	}


	public void setStandalone( String standalone) {
		this.standalone = standalone;
	}


	public String getStandalone() {
		return standalone;
	}


	public void setDoctype( String doctype) {
		this.doctype = doctype;
	}


	public String getDoctype() {
		return doctype;
	}


	public void setSystemId( String systemId) {
		this.systemId = systemId;
	}


	public String getSystemId() {
		return systemId;
	}


	public void setPublicId( String publicId) {
		this.publicId = publicId;
	}


	public String getPublicId() {
		return publicId;
	}


	public void setNamespace( String namespace) {
		this.namespace = namespace;
	}


	public String getNamespace() {
		return namespace;
	}


	public void setIndent( String indent) {
		this.indent = indent;
	}


	public String getIndent() {
		return indent;
	}


	public void setLineSeparator( String lineSeparator) {
		this.lineSeparator = lineSeparator;
	}


	public String getLineSeparator() {
		return lineSeparator;
	}


	public void setRootName( String rootName) {
		this.rootName = rootName;
	}


	public String getRootName() {
		return rootName;
	}


	/**
	 * Returns just the doctype, so an instance with no doctype set prints as an empty string.
	 */
	public String toString() {
		return getDoctype();
	}
}
