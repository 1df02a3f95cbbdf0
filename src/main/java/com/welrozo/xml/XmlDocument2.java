package com.welrozo.xml;

import org.dom4j.DocumentType;
import org.dom4j.Element;
import org.dom4j.tree.DefaultDocument;

/**
 * Document that also keeps an encoding and a version. While either is unset, its getter reports
 * UTF-8 or 1.0.
 */
public class XmlDocument2 extends DefaultDocument {
	private static final String DEFAULT_ENCODING = "UTF-8";
	private static final String DEFAULT_VERSION = "1.0";

	private String encoding = null;
	private String version = null;
 
	/**
     * <p>This will create an empty <code>Document</code>.  </p>
     */
	public XmlDocument2() {
        super();
	}

	/**
     * <p> This will create a <code>Document</code> using the given name.</p>
     *
     * @param name <code>String</code> name of this <code>Document</code>.
     */
	public XmlDocument2( String name ) {
       super(name);
	}

	/**
     * <p> This create a <code>Document</code> using the given root
     * element.</p>
     *
     * @param rootElement <code>Element</code> root of this
     *                     <code>Document</code>.
     */
	public XmlDocument2( Element rootElement ) {
       super((org.dom4j.Element)rootElement);
	}

	/**
     * <p> This creates a <code>Document</code> using the given
     * <code>DocumentType</code>.</p>
     *
     * @param docType <code>DocumentType</code> to use for the new
     *                <code>Document</code>.
     */
	public XmlDocument2( DocumentType docType ) {
       super(docType);
	}

	/**
     * <p> This creates a <code>Document</code> using the given
     * <code>Element</code> and <code>DocumentType</code>.</p>
     *
     * @param rootElement <code>Element</code> for
     *                     the new <code>Document</code>
     * @param docType      <code>DocumentType</code> to use for the
     *                    new <code>Document</code>.
     */
	public XmlDocument2( Element rootElement, DocumentType docType ) {
       super((org.dom4j.Element)rootElement,docType);
	}

	/**
	 * <p> This creates a <code>Document</code> using the given name
	 * <code>Element</code> and <code>DocumentType</code>.</p>
	 *
	 * @param name         <code>String</code> name of this <code>Document</code>.
	 * @param rootElement <code>Element</code> for
	 *                     the new <code>Document</code>
	 * @param docType      <code>DocumentType</code> to use for the
	 *                    new <code>Document</code>.
	 */
	public 
	XmlDocument2( String name, Element rootElement, DocumentType docType ) {
       super(name, (org.dom4j.Element)rootElement,docType);
	}

	public String 
	getEncoding() {
		// Null means unset. The getter reports the default but leaves the field null, so
		// setEncoding(null) restores the default.
		String result = DEFAULT_ENCODING;

		if ( encoding != null) {
			result = encoding;
		}

		return result;
	}

	public void
	setEncoding( String encoding) {
		this.encoding = encoding;
	}
  
	public String 
	getVersion() {
		// Null means unset, as with the encoding: setVersion(null) brings back "1.0".
		String result = DEFAULT_VERSION;

		if ( version != null) {
			result = version;
		}

		return result;
	}

	public void
	setVersion( String version) {
		this.version = version;
	}

	/**
	 * The root must exist and be an XmlElement. A null root throws NullPointerException and any
	 * other element type throws ClassCastException.
	 */
	public void
	updateRoot() {
		((XmlElement)getRootElement()).clearRecursively();
	}

}
