package com.welrozo.xml.export;

import com.welrozo.xml.XmlDocument;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xalan.processor.TransformerFactoryImpl;

/**
 * Exports XML documents as HTML pages that show the markup of the document,
 * indented and coloured (the stylesheet HtmlExporter.xsl beside this class).
 */
public class HtmlExporter {
	private static final String STYLESHEET = "/com/welrozo/xml/export/HtmlExporter.xsl";

	private HtmlExporter() {
	}

	/**
	 * Writes the text of the document as an HTML page.
	 *
	 * @param document the document.
	 * @param out the stream the page is written to.
	 * @param fragment <b>true</b> to write only the markup, to be placed inside another page.
	 */
	public static void export( XmlDocument document, OutputStream out, boolean fragment) throws TransformerException {
		StreamSource source = new StreamSource( new StringReader( document.getText()));

		if ( document.getURL() != null) {
			source.setSystemId( document.getURL().toString());
		}

		transform( source, new StreamResult( out), document.getName(), fragment);
	}

	/**
	 * Exports the document at the location to a temporary HTML page.
	 *
	 * @param location the URL or path of the document.
	 * 
	 * @return the URL of the page.
	 */
	public static String export( String location) throws TransformerException {
		try {
			File page = File.createTempFile( "export", ".htm");
			page.deleteOnExit();

			transform( new StreamSource( location), new StreamResult( page), new File( location).getName(), false);

			return page.toURI().toString();
		} catch ( IOException e) {
			throw new TransformerException( e);
		}
	}

	private static void transform( StreamSource source, StreamResult result, String title, boolean fragment) throws TransformerException {
		Transformer transformer = new TransformerFactoryImpl().newTransformer( 
				new StreamSource( HtmlExporter.class.getResource( STYLESHEET).toString()));

		transformer.setParameter( "fragment", fragment ? "yes" : "no");
		transformer.setParameter( "title", title != null ? title : "");
		transformer.transform( source, result);
	}
}
