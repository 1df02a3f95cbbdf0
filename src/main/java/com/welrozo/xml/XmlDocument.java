package com.welrozo.xml;

import com.welrozo.schema.SchemaManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.validation.SchemaFactory;

import org.dom4j.Attribute;
import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.DocumentType;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXContentHandler;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.dom4j.tree.DefaultDocument;
import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;

import com.thaiopensource.relaxng.jaxp.CompactSyntaxSchemaFactory;
import com.thaiopensource.relaxng.jaxp.XMLSyntaxSchemaFactory;

/**
 * The XML document: its text, read from a URL or given as a String, and the tree of XmlElements
 * and XmlAttributes parsed from it, with the source position of every element and attribute.
 * It keeps the problems of the last parse as ParseErrors and tells its XmlEventListeners of every
 * change. It also keeps an encoding and a version. While either is unset, its getter reports
 * UTF-8 or 1.0.
 */
public class XmlDocument extends DefaultDocument {
	private static final String DEFAULT_ENCODING = "UTF-8";
	private static final String DEFAULT_VERSION = "1.0";

	/**
	 * Creates the nodes of every XmlDocument and XmlElement: XmlElements and XmlAttributes.
	 */
	public static final DocumentFactory FACTORY = new DocumentFactory() {
		public Document createDocument() {
			return new XmlDocument();
		}

		public Element createElement( QName name) {
			return new XmlElement( name);
		}

		public Attribute createAttribute( Element owner, QName name, String value) {
			return new XmlAttribute( name, value);
		}
	};

	private String encoding = null;
	private String version = null;

	private URL url = null;
	private String content = null;
	private URL schema = null;
	private SchemaManager schemaManager = null;

	private Vector errors = new Vector();
	private boolean checked = false;
	private boolean loaded = false;

	private Vector listeners = new Vector();
 
	/**
     * <p>This will create an empty <code>Document</code>.  </p>
     */
	public XmlDocument() {
        super();
	}

	/**
	 * Creates the document of the URL; load, parse or check read it.
	 * 
	 * @param url the location of the document.
	 */
	public XmlDocument( URL url) {
		setURL( url);
	}

	/**
	 * Creates the document from the text and parses it at once; problems are kept for hasErrors
	 * and getErrors.
	 * 
	 * @param content the XML text.
	 */
	public XmlDocument( String content) {
		setContent( content);

		try {
			parse();
		} catch ( Exception e) {
			// kept in the errors
		}
	}

	/**
     * <p> This create a <code>Document</code> using the given root
     * element.</p>
     *
     * @param rootElement <code>Element</code> root of this
     *                     <code>Document</code>.
     */
	public XmlDocument( Element rootElement ) {
       super((org.dom4j.Element)rootElement);
	}

	/**
     * <p> This creates a <code>Document</code> using the given
     * <code>DocumentType</code>.</p>
     *
     * @param docType <code>DocumentType</code> to use for the new
     *                <code>Document</code>.
     */
	public XmlDocument( DocumentType docType ) {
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
	public XmlDocument( Element rootElement, DocumentType docType ) {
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
	XmlDocument( String name, Element rootElement, DocumentType docType ) {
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

	protected DocumentFactory getDocumentFactory() {
		return FACTORY;
	}

	public XmlElement getRoot() {
		return (XmlElement)getRootElement();
	}

	public URL getURL() {
		return url;
	}

	public URL getUrl() {
		return getURL();
	}

	/**
	 * Sets the location, for save; the name becomes the file name of the URL.
	 */
	public void setURL( URL url) {
		this.url = url;

		if ( url != null) {
			setName( getFile() != null ? getFile().getName() : new File( url.getPath()).getName());
		}
	}

	/**
	 * Returns the file of a file: URL, null for any other location.
	 */
	public File getFile() {
		if ( url != null && "file".equals( url.getProtocol())) {
			try {
				return new File( url.toURI());
			} catch ( Exception e) {
				// a URL with unescaped characters
				return new File( url.getPath());
			}
		}
		
		return null;
	}

	public String getPathString() {
		return url != null ? url.toString() : getName();
	}

	/**
	 * Sets the text that the next parse reads, instead of the text at the URL.
	 */
	public void setContent( String content) {
		this.content = content;
	}

	/**
	 * Returns the XML text: the text set or read last, or the tree written out when there is none.
	 */
	public String getText() {
		if ( content == null && getRootElement() != null) {
			return write();
		}

		return content;
	}

	/**
	 * Sets the grammar (an XML Schema, a DTD or a RELAX NG grammar) that parse and validate use.
	 */
	public void setSchema( URL schema) {
		this.schema = schema;
		getSchemaManager().setSchema( schema);
	}

	/**
	 * Returns the grammars of this document, made on first use.
	 */
	public SchemaManager getSchemaManager() {
		if ( schemaManager == null) {
			schemaManager = new SchemaManager( this);
		}

		return schemaManager;
	}

	/**
	 * Reads the text at the URL and parses it.
	 */
	public void load() throws SAXParseException, IOException {
		content = null;
		parse();
	}

	/**
	 * Parses the text (the content set, else the text at the URL) into this document. Warnings
	 * and errors are kept as ParseErrors; the fatal error that ends the parse, or else the first
	 * error, is thrown. The tree stays as it was when the text is not well-formed.
	 */
	public void parse() throws SAXParseException, IOException {
		errors.removeAllElements();
		checked = false;
		
		try {
			if ( content == null) {
				content = XmlSupport.readText( url);
			}
			
			setEncoding( XmlSupport.getEncoding( content));
			Document parsed = read( new PositionReader( content));

			clearContent();
			setDocType( parsed.getDocType());
			List nodes = new Vector( parsed.content());

			for ( int i = 0; i < nodes.size(); i++) {
				Node node = (Node)nodes.get( i);
				node.detach();
				add( node);
			}

			loaded = true;
			checked = true;
		} catch ( IOException e) {
			errors.addElement( new ParseError( e));
			throw e;
		} catch ( SAXParseException e) {
			loaded = false;
			checked = true;
		} finally {
			fireEvent( getRoot(), TreeEvent.CHANGED);
		}
		
		if ( !errors.isEmpty() && ((ParseError)errors.lastElement()).getType() == 2) {
			throw (SAXParseException)((ParseError)errors.lastElement()).getException();
		}

		for ( int i = 0; i < errors.size(); i++) {
			ParseError error = (ParseError)errors.elementAt( i);
			
			if ( error.getType() > 0) {
				throw (SAXParseException)error.getException();
			}
		}
	}

	/**
	 * Checks that the text is well-formed; the problems are kept as ParseErrors.
	 */
	public void check() throws IOException {
		try {
			parse();
		} catch ( SAXParseException e) {
			// kept in the errors
		}
	}

	/**
	 * Parses the text with validation against its DTD or schema (or the grammar set, or the
	 * RELAX NG grammar it names), reporting to the handler. The tree is left as it is.
	 */
	public void validate( ErrorHandler handler) throws SAXException, IOException {
		String text = content != null ? content : XmlSupport.readText( url);
		final URL grammar = getGrammar();
		boolean dtd = grammar != null && grammar.getPath().toLowerCase().endsWith( ".dtd");
		SAXReader reader = createReader( new SAXReader(), grammar);

		// a grammar compiled for the reader checks the text itself; the parser checks a DTD and
		// the XML Schemas the document names; the grammars of a text that does not parse are not
		// known, and it is checked for its well-formedness alone
		if ( ( grammar == null && isLoaded()) || dtd) {
			reader.setValidation( true);
			reader.getXMLReader().setFeature( "http://apache.org/xml/features/validation/schema", true);
		}

		if ( dtd) {
			// the DTD set is the external subset of the document
			reader.setEntityResolver( new DefaultHandler2() {
				public InputSource getExternalSubset( String name, String baseURI) {
					return new InputSource( grammar.toString());
				}
			});
		}

		reader.setErrorHandler( handler);
		
		try {
			reader.read( createSource( text));
		} catch ( DocumentException e) {
			throw unwrap( e);
		}
	}
	
	/**
	 * The grammar set, else the first RELAX NG grammar the document names.
	 */
	private URL getGrammar() {
		Vector locations = getSchemaManager().getLocations();

		for ( int i = 0; i < locations.size(); i++) {
			String path = ((URL)locations.elementAt( i)).getPath().toLowerCase();

			if ( schema != null || path.endsWith( ".rng") || path.endsWith( ".rnc")) {
				return (URL)locations.elementAt( i);
			}
		}

		return null;
	}

	/**
	 * Returns the problems of the last parse, as ParseErrors.
	 */
	public Vector getErrors() {
		return errors;
	}

	/**
	 * True when the last parse found an error; warnings do not count.
	 */
	public boolean hasErrors() {
		for ( int i = 0; i < errors.size(); i++) {
			if ( ((ParseError)errors.elementAt( i)).getType() > 0) {
				return true;
			}
		}
		
		return false;
	}

	public boolean isError() {
		return hasErrors();
	}

	public boolean isMalformed() {
		return hasErrors();
	}

	public boolean isWellFormed() {
		return !hasErrors();
	}

	/**
	 * True once a parse has read the whole text or stopped at an error in it.
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * True when the last parse built the tree.
	 */
	public boolean isLoaded() {
		return loaded;
	}

	public boolean isXML() {
		return isLoaded();
	}

	public boolean isEmpty() {
		return getRootElement() == null;
	}

	/**
	 * True for an HTML document: a DOCTYPE html, or a root in the XHTML namespace.
	 */
	public boolean isHtml() {
		return ( getDocType() != null && "html".equalsIgnoreCase( getDocType().getElementName())) ||
			( getRoot() != null && "http://www.w3.org/1999/xhtml".equals( getRoot().getNamespaceURI()));
	}

	/**
	 * True when the document cannot be saved to its location: a URL that is not a file, or a file
	 * that may not be written.
	 */
	public boolean isReadOnly() {
		File file = getFile();
		
		return url != null && ( file == null || ( file.exists() && !file.canWrite()));
	}

	/**
	 * Returns the nodes that the XPath expression selects.
	 */
	public Vector findNodes( String xpath) {
		return new Vector( selectNodes( xpath));
	}

	/**
	 * Returns the namespaces declared in the tree, each prefix and URI once.
	 */
	public Vector getNamespaces() {
		Vector namespaces = new Vector();
		
		if ( getRoot() != null) {
			addNamespaces( getRoot(), namespaces);
		}

		return namespaces;
	}
	
	private void addNamespaces( Element element, Vector namespaces) {
		Iterator it = element.declaredNamespaces().iterator();
		
		while ( it.hasNext()) {
			Namespace namespace = (Namespace)it.next();

			if ( !namespaces.contains( namespace)) {
				namespaces.addElement( namespace);
			}
		}

		it = element.elementIterator();
		
		while ( it.hasNext()) {
			addNamespaces( (Element)it.next(), namespaces);
		}
	}

	/**
	 * Takes the edited tree as the text of the document and tells the listeners.
	 */
	public void update() {
		content = write();
		fireEvent( getRoot(), TreeEvent.CHANGED);
	}

	public void replaceRoot( XmlElement root) {
		setRootElement( root);
		fireEvent( root, TreeEvent.CHANGED);
	}

	/**
	 * Writes the text to the file of the URL, in the document's encoding.
	 */
	public void save() throws IOException {
		FileOutputStream stream = new FileOutputStream( getFile());
		Writer writer;

		try {
			writer = new OutputStreamWriter( stream, getEncoding());
		} catch ( IOException e) {
			stream.close();
			throw e;
		}
		
		try {
			writer.write( getText());
		} finally {
			writer.close();
		}
	}

	public void addListener( XmlEventListener listener) {
		listeners.addElement( listener);
	}

	public void removeListener( XmlEventListener listener) {
		listeners.removeElement( listener);
	}

	void fireEvent( XmlElement node, int type) {
		if ( listeners.isEmpty()) {
			return;
		}

		TreeEvent event = new TreeEvent( this, node, type);
		Vector copy = new Vector( listeners);
		
		for ( int i = 0; i < copy.size(); i++) {
			((XmlEventListener)copy.elementAt( i)).onEvent( event);
		}
	}

	private String write() {
		StringWriter writer = new StringWriter();
		
		try {
			new XMLWriter( writer, new OutputFormat( "", false, getEncoding())).write( (Document)this);
		} catch ( IOException e) {
			// a StringWriter does not fail
		}

		return writer.toString();
	}
	
	private InputSource createSource( String text) {
		InputSource source = new InputSource( new StringReader( text));

		if ( url != null) {
			source.setSystemId( url.toString());
		}
		
		return source;
	}

	/**
	 * Reads the text with a namespace aware Xerces reader, validating against the schema when
	 * there is one. Warnings, errors and the fatal error go into the vector.
	 */
	private Document read( PositionReader reader) throws SAXParseException, IOException {
		createReader( reader, schema);
		reader.setErrorHandler( new ErrorHandler() {
			public void warning( SAXParseException e) {
				errors.addElement( new ParseError( e, 0));
			}

			public void error( SAXParseException e) {
				errors.addElement( new ParseError( e, 1));
			}

			public void fatalError( SAXParseException e) throws SAXException {
				errors.addElement( new ParseError( e, 2));
				throw e;
			}
		});
		
		try {
			return reader.read( createSource( reader.text));
		} catch ( DocumentException e) {
			SAXException exception = unwrap( e);

			if ( exception instanceof SAXParseException) {
				throw (SAXParseException)exception;
			}

			throw new IOException( exception.getMessage());
		}
	}

	private SAXReader createReader( SAXReader reader, URL schema) throws IOException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware( true);
			String path = ( schema != null) ? schema.getPath().toLowerCase() : "";

			// compiled by its kind, as SchemaManager.load tells it: RELAX NG with Jing, a DTD not
			if ( path.endsWith( ".rng")) {
				factory.setSchema( new XMLSyntaxSchemaFactory().newSchema( schema));
			} else if ( path.endsWith( ".rnc")) {
				factory.setSchema( new CompactSyntaxSchemaFactory().newSchema( schema));
			} else if ( schema != null && !path.endsWith( ".dtd")) {
				factory.setSchema( SchemaFactory.newInstance( XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema( schema));
			}
			
			reader.setXMLReader( factory.newSAXParser().getXMLReader());
			reader.setDocumentFactory( FACTORY);
			reader.setMergeAdjacentText( true);
		} catch ( Exception e) {
			throw new IOException( e.getMessage());
		}
		
		return reader;
	}

	private SAXException unwrap( DocumentException e) throws IOException {
		Throwable nested = e.getNestedException();

		if ( nested instanceof IOException) {
			throw (IOException)nested;
		} else if ( nested instanceof SAXException) {
			return (SAXException)nested;
		}
		
		return new SAXException( e.getMessage());
	}

	/**
	 * Reads the text into XmlElements and XmlAttributes with their source positions: an element
	 * starts at the line and column of its '<' and ends just past the '>' of its end tag (lines and
	 * columns count from 1). An attribute starts at the offset of its name and ends just past its
	 * closing quote.
	 */
	private static class PositionReader extends SAXReader {
		String text = null;
		int[] lineStarts = null;
		
		PositionReader( String text) {
			this.text = text;

			Vector starts = new Vector();
			starts.addElement( new Integer( 0));
			
			for ( int i = 0; i < text.length(); i++) {
				char c = text.charAt( i);

				if ( c == '\n' || ( c == '\r' && ( i+1 == text.length() || text.charAt( i+1) != '\n'))) {
					starts.addElement( new Integer( i+1));
				}
			}
			
			lineStarts = new int[ starts.size()];

			for ( int i = 0; i < lineStarts.length; i++) {
				lineStarts[i] = ((Integer)starts.elementAt( i)).intValue();
			}
		}
		
		protected SAXContentHandler createContentHandler( XMLReader reader) {
			return new SAXContentHandler( getDocumentFactory()) {
				private Locator locator = null;
				private Stack elements = new Stack();

				public void setDocumentLocator( Locator locator) {
					super.setDocumentLocator( locator);
					this.locator = locator;
				}

				public void startElement( String uri, String localName, String qName, Attributes attributes) throws SAXException {
					Branch parent = elements.isEmpty() ? (Branch)getDocument() : (Branch)elements.peek();
					super.startElement( uri, localName, qName, attributes);
					
					XmlElement element = (XmlElement)parent.node( parent.nodeCount()-1);
					elements.push( element);
					
					int line = locator.getLineNumber();
					
					if ( line > 0 && line <= lineStarts.length) {
						int end = Math.min( lineStarts[ line-1] + locator.getColumnNumber()-1, text.length());
						int start = text.lastIndexOf( '<', end-1);
						
						while ( line > 1 && lineStarts[ line-1] > start) {
							line--;
						}
						
						element.setStartLine( line);
						element.setStartColumn( start - lineStarts[ line-1] + 1);
						setAttributeOffsets( element, start, end);
					}
				}

				public void endElement( String uri, String localName, String qName) throws SAXException {
					XmlElement element = (XmlElement)elements.pop();
					element.setEndLine( locator.getLineNumber());
					element.setEndColumn( locator.getColumnNumber());

					super.endElement( uri, localName, qName);
				}
			};
		}

		/**
		 * Finds each attribute of the start tag between start and end in the text.
		 */
		private void setAttributeOffsets( XmlElement element, int start, int end) {
			int i = start + 1;
			
			while ( i < end && !Character.isWhitespace( text.charAt( i)) && text.charAt( i) != '>' && text.charAt( i) != '/') {
				i++;
			}

			while ( i < end) {
				while ( i < end && Character.isWhitespace( text.charAt( i))) {
					i++;
				}

				int nameStart = i;

				while ( i < end && !Character.isWhitespace( text.charAt( i)) && "=/>".indexOf( text.charAt( i)) == -1) {
					i++;
				}
				
				if ( i == nameStart) {
					break;
				}

				String name = text.substring( nameStart, i);

				while ( i < end && text.charAt( i) != '"' && text.charAt( i) != '\'') {
					i++;
				}
				
				i = text.indexOf( text.charAt( Math.min( i, end)), i+1) + 1;
				
				if ( i <= 0 || i > end) {
					break;
				}

				XmlAttribute[] attributes = element.getAttributes();
				
				for ( int j = 0; j < attributes.length; j++) {
					if ( attributes[j].getQualifiedName().equals( name)) {
						attributes[j].setStartOffset( nameStart);
						attributes[j].setEndOffset( i);
					}
				}
			}
		}
	}
}
