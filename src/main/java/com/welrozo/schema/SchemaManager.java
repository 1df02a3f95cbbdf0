package com.welrozo.schema;

import com.welrozo.dtd.DtdGrammar;
import com.welrozo.relaxng.edit.Grammar;
import com.welrozo.xml.XmlDocument;

import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.dom4j.DocumentType;
import org.dom4j.Element;
import org.dom4j.ProcessingInstruction;

/**
 * The grammars of a document: the one the user sets, else the XML Schemas, DTD and RELAX NG
 * grammar (xml-model) the document names. Each is read once into its SchemaView: an XML Schema
 * into a SchemaIndex, a DTD into DtdGrammar, a RELAX NG grammar into Grammar.
 */
public class SchemaManager {
	private static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";

	private XmlDocument document = null;
	private URL schema = null;
	private Hashtable views = new Hashtable();
	private Hashtable failures = new Hashtable();
	private Vector errors = new Vector();

	public SchemaManager( XmlDocument document) {
		this.document = document;
	}

	/**
	 * Sets the grammar to use instead of the ones the document names, null to use those again.
	 */
	public void setSchema( URL schema) {
		this.schema = schema;
	}

	/**
	 * The grammars of the document, read on first use. A grammar that cannot be read is left out,
	 * is not read again, and its error is kept in getErrors.
	 */
	public Vector getSchemaViews() {
		Vector result = new Vector();

		errors.removeAllElements();

		Vector locations = getLocations();

		for ( int i = 0; i < locations.size(); i++) {
			URL url = ( URL)locations.elementAt( i);
			SchemaView view = ( SchemaView)views.get( url.toString());

			if ( failures.get( url.toString()) != null) {
				errors.addElement( failures.get( url.toString()));
			} else if ( view == null) {
				try {
					view = load( url);
					view.assignPrefixes( document.getNamespaces());
					views.put( url.toString(), view);
				} catch ( Exception e) {
					failures.put( url.toString(), e);
					errors.addElement( e);
				}
			}

			if ( view != null) {
				result.addElement( view);
			}
		}

		return result;
	}

	/**
	 * The grammar the document is edited against, null when it has none.
	 */
	public SchemaView getActiveSchema() {
		Vector views = getSchemaViews();

		return views.size() > 0 ? ( SchemaView)views.elementAt( 0) : null;
	}

	/**
	 * The errors of the grammars that could not be read on the last getSchemaViews call.
	 */
	public Vector getErrors() {
		return errors;
	}

	/**
	 * Reads the grammar at the URL: a DTD (.dtd), a RELAX NG grammar (.rng, .rnc) or an XML
	 * Schema.
	 */
	public static SchemaView load( URL url) throws Exception {
		String path = url.getPath().toLowerCase();

		if ( path.endsWith( ".dtd")) {
			return new DtdGrammar( url);
		} else if ( path.endsWith( ".rng") || path.endsWith( ".rnc")) {
			return new Grammar( url);
		}

		return new SchemaIndex( url);
	}

	/**
	 * The URLs of the grammars: the one set, else the ones the document names.
	 */
	public Vector getLocations() {
		Vector locations = new Vector();

		if ( schema != null) {
			locations.addElement( schema);
			return locations;
		}

		Element root = document.getRootElement();

		if ( root != null) {
			String value = root.attributeValue( org.dom4j.QName.get( "schemaLocation", XSI_NAMESPACE));

			if ( value != null) {
				StringTokenizer tokens = new StringTokenizer( value);

				// namespace and location pairs
				while ( tokens.hasMoreTokens()) {
					tokens.nextToken();

					if ( tokens.hasMoreTokens()) {
						addLocation( locations, tokens.nextToken());
					}
				}
			}

			addLocation( locations, root.attributeValue( org.dom4j.QName.get( "noNamespaceSchemaLocation", XSI_NAMESPACE)));
		}

		DocumentType type = document.getDocType();

		if ( type != null) {
			addLocation( locations, type.getSystemID());
		}

		// Read by XPath, as DefaultDocument.processingInstructions adds each one it finds to the
		// document again.
		for ( Iterator i = document.selectNodes( "processing-instruction('xml-model')").iterator(); i.hasNext();) {
			addLocation( locations, ( ( ProcessingInstruction)i.next()).getValue( "href"));
		}

		return locations;
	}

	private void addLocation( Vector locations, String location) {
		if ( location != null && location.trim().length() > 0) {
			try {
				URL base = document.getUrl();
				URL url = base != null ? new URL( base, location.trim()) : new URL( location.trim());
				
				for ( int i = 0; i < locations.size(); i++) {
					// compared as text, URL.equals looks the host up
					if ( locations.elementAt( i).toString().equals( url.toString())) {
						return;
					}
				}

				locations.addElement( url);
			} catch ( java.net.MalformedURLException e) {
				errors.addElement( e);
			}
		}
	}
}
